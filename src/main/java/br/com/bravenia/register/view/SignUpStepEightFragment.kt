/*
 * Shows the eighth sign-up step. It fills two greeting texts from the interest field held in the
 * activity-shared register view model and offers back, continue and skip actions. Continue follows
 * the navigation action to step nine. Skip resets a stored count and hands control to the home
 * module through Router. Each resume logs a Firebase Analytics screen-view event.
 */
package br.com.bravenia.register.view

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.com.bravenia.io.data.api.model.InterestField
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SignUpStepEightFragment : Fragment() {

    /**
     * Scoped to the host activity, so the interest field chosen in earlier steps is visible here.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_sign_up_step_eight, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.requireView().findViewById<ImageView>(R.id.img_back_step_eight).setOnClickListener {
            this.findNavController().popBackStack()
        }
        this.requireView().findViewById<Button>(R.id.btn_continue_step_eight).setOnClickListener {
            this.findNavController().navigate(R.id.action_signUpStepEightFragment_to_signUpStepNineFragment)
        }

        // Skip writes 0 under VALID_MAIN_FIELD_COUNT in the private "SHARED_DATA" preferences
        // before routing home, and apply saves it asynchronously. Each step runs only when
        // activity or context is non-null, so a detached fragment does nothing.
        this.requireView().findViewById<TextView>(R.id.btn_jump).setOnClickListener {

            activity?.let { context ->
                val sp: SharedPreferences = context.applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sp.edit()
                editor.putInt("VALID_MAIN_FIELD_COUNT", 0)
                editor.apply()
            }

            context?.let {
                Router.goToHomeModule(it)
            }

        }

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // requireView stays valid inside it. A null area leaves both texts unchanged.
        this.registerViewModel.selectedInterestField.observe(this.viewLifecycleOwner, { area: InterestField? ->
            if (area != null) {
                // Html.fromHtml renders the tags, and the labels are inserted into the markup as
                // they are.
                this.requireView().findViewById<TextView>(R.id.text_hello_step_eight).text = Html.fromHtml(
                    "<b>Viu?</b> Você aprendeu ou revisou sobre <b>${area.labelLearnThat}.</b>"
                )

                this.requireView().findViewById<TextView>(R.id.text_hello_step_eight_two).text = Html.fromHtml(
                    "Isso já foi cobrado <span style=\"color: #FF5D02\">${area.labelChargedManyTimes}</span> em concursos. E, agora, você acertará essas questões!"
                )
            }

        })

    }

    override fun onResume() {
        super.onResume()

        val bundle = Bundle()
        // Both values are the simple class name, SignUpStepEightFragment.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.javaClass.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.javaClass.simpleName)
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
