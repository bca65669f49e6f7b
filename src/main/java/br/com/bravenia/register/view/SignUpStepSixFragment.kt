/*
 * Shows the sixth sign-up step: it reads the chosen study times and interest field from the shared
 * RegisterViewModel and turns them into an estimate of how many weeks the course takes, rendered
 * as styled HTML. Three controls go back, go to step seven, or skip straight to the home module. A
 * screen-view analytics event is logged on each resume.
 */
package br.com.bravenia.register.view

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SignUpStepSixFragment : Fragment() {

    /**
     * Scoped to the host activity, so the times and interest field picked on earlier steps are
     * visible here.
     */
    private val registerViewModel by sharedViewModel<RegisterViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_up_step_six, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.img_back_step_six).setOnClickListener {
            findNavController().popBackStack()
        }

        view.findViewById<Button>(R.id.btn_continue_step_six).setOnClickListener {
            findNavController().navigate(R.id.action_signUpStepSixFragment_to_signUpStepSevenFragment)
        }

        view.findViewById<TextView>(R.id.btn_jump).setOnClickListener {
            // Before skipping to home, the "VALID_MAIN_FIELD_COUNT" entry in the "SHARED_DATA"
            // preferences is reset to 0.
            activity?.applicationContext?.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)?.edit {
                putInt("VALID_MAIN_FIELD_COUNT", 0)
            }

            context?.let {
                Router.goToHomeModule(it)
            }
        }

        // Observed with the view lifecycle; a null times value leaves both texts unchanged.
        registerViewModel.times.observe(viewLifecycleOwner) { times ->
            times?.let {
                // Summed hours are raised to at least 1, so the divisor below is never zero.
                val timeInWeek = times.sumBy { it.hours }.run {
                    if (this < 1) 1 else this
                }

                // Weeks are the course duration divided by hours × 7 × 3600, rounded. For example,
                // a duration of 100800 with 2 hours gives 100800 / 50400 = 2 weeks. A null
                // duration counts as 0.
                registerViewModel.selectedInterestField.value?.let { interestField ->
                    var weeks = Math.round((interestField.course.duration
                            ?: 0L).toDouble() / (timeInWeek * 7 * 3600))

                    // Rounding can give 0, so this raises it to 1, and the text never says "0
                    // semana".
                    weeks = if (weeks < 1) 1 else weeks

                    // "semanas" is used only when weeks exceeds 1.
                    view.findViewById<TextView>(R.id.text_hello_step_six)
                            .text = Html.fromHtml("Por exemplo, com esse tempo, você consegue ouvir todo o curso de <span style=\"color: #FF5D02\">${interestField.course.title}</span> em <span style=\"color: #FF5D02\">apenas $weeks ${if (weeks > 1) "semanas" else "semana"}</span>")
                }

                view.findViewById<TextView>(R.id.text_hello_step_six_two)
                        .text = Html.fromHtml("Incrível, né? Você irá <b>aprender e revisar</b> <span style=\"color: #FF5D02\">sem alterar sua rotina!</span>")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the class's simple name as both the screen name and the screen class.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.javaClass.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.javaClass.simpleName)
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
