/*
 * Shows a sign-up step that reads the `times` list from the shared `RegisterViewModel`, adds up
 * its hours and puts the total into an HTML-styled message. The screen has three exits. Continue
 * follows the navigation action to step six, and the back image pops the back stack. Skip writes 0
 * to `VALID_MAIN_FIELD_COUNT` in the `SHARED_DATA` preferences and then hands control to `Router`
 * for the home module. Each time the fragment resumes, it logs an analytics screen-view event.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SignUpStepFiveTwoFragment : Fragment() {
    /**
     * Because it comes from Koin's `sharedViewModel`, this is the host activity's instance, so
     * values set by other fragments of that activity can be read here.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_step_five_two, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnContinue = requireView().findViewById<Button>(R.id.btn_continue_step_five_two)
        btnContinue.setOnClickListener{
            findNavController().navigate(R.id.action_signUpStepFiveTwoFragment_to_signUpStepSixFragment)
        }
        val imgBackFive = requireView().findViewById<ImageView>(R.id.img_back_step_five_two)
        imgBackFive.setOnClickListener{
            findNavController().popBackStack()
        }
        val btnJump = requireView().findViewById<TextView>(R.id.btn_jump)
        btnJump.setOnClickListener{
            // The chain is null when the fragment has no activity; the preference write is then
            // skipped.
            val sharedPreferences =
                activity?.applicationContext?.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                var editor = sharedPreferences.edit()
                editor.putInt("VALID_MAIN_FIELD_COUNT", 0)
                // `apply` updates the in-memory value at once and writes to disk in the
                // background, so the reset is visible before routing starts.
                editor.apply()
            }
            // If the fragment is detached, `context` is null and the listener returns without
            // routing.
            Router.goToHomeModule(context?:return@setOnClickListener)
        }
        // It is bound to `viewLifecycleOwner`, so the observer goes away with the view and is not
        // stacked up when the view is recreated. A null list leaves the text unchanged.
        registerViewModel.times.observe(viewLifecycleOwner, Observer {
            it?.let {
                var hours = 0
                // Each entry adds its `hours`; for example, entries of 2 and 3 give 5.
                it.forEach {
                    hours += it.hours
                }
                // An empty list or entries summing to 0 still show "1h" instead of "0h".
                if (hours < 1) hours = 1
                val text = requireView().findViewById<TextView>(R.id.text_hello_step_five_two)
                // The summed hours are inserted into the markup, and `Html.fromHtml` turns the
                // bold and colored spans into styled text.
                text.text = Html.fromHtml("<b>Legal!</b> Você gasta <span style=\"color: #FF5D02\">${hours}h por dia</span> em atividades que vão se tornar <span style=\"color: #FF5D02\">aliadas em sua aprovação</span> com ajuda do <b>EmÁudio!</b>")
            }
        })
    }
    override fun onResume() {
        super.onResume()
        val bundle = Bundle().apply {
            putString(
                FirebaseAnalytics.Param.SCREEN_NAME,
                this@SignUpStepFiveTwoFragment::class.java.simpleName
            )
            putString(
                FirebaseAnalytics.Param.SCREEN_CLASS,
                this@SignUpStepFiveTwoFragment::class.java.simpleName
            )
        }
        // This runs on every resume, so coming back from another screen or from the background
        // logs a new view. The class simple name is used as both screen name and class.
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
