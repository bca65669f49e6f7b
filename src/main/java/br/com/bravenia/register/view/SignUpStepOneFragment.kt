/*
 * Shows the first sign-up step with a greeting. Continue follows the navigation action to step
 * two. Skip writes 0 to `VALID_MAIN_FIELD_COUNT` in the `SHARED_DATA` preferences and then hands
 * off to `Router` for the home module, the same way the skip on step five-two does. This step uses
 * no view model. Each resume logs an analytics screen-view event.
 */
package br.com.bravenia.register.view

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.com.bravenia.register.R
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class SignUpStepOneFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_step_one, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnContinue = requireView().findViewById<Button>(R.id.btn_continue_step_one)
        btnContinue.setOnClickListener{
            findNavController().navigate(R.id.action_signUpStepOneFragment_to_signUpStepTwoFragment)
        }
        val btnJump = requireView().findViewById<TextView>(R.id.btn_jump)
        btnJump.setOnClickListener{
            val sharedPreferences =
                activity?.applicationContext?.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                var editor = sharedPreferences.edit()
                editor.putInt("VALID_MAIN_FIELD_COUNT", 0)
                editor.apply()
            }
            // With a null context, the listener exits before routing.
            Router.goToHomeModule(context?:return@setOnClickListener)
        }
        val text = requireView().findViewById<TextView>(R.id.text_hello_step_one)
        // `Html.fromHtml` turns the span into colored text inside the greeting.
        text.text = Html.fromHtml("Oi, eu sou o <span style=\"color: #FF5D02\">Audinho!</span>")
    }
    override fun onResume() {
        super.onResume()
        val bundle = Bundle().apply {
            putString(
                FirebaseAnalytics.Param.SCREEN_NAME,
                this@SignUpStepOneFragment::class.java.simpleName
            )
            putString(
                FirebaseAnalytics.Param.SCREEN_CLASS,
                this@SignUpStepOneFragment::class.java.simpleName
            )
        }
        // The class simple name fills both screen fields, and the event fires on every resume.
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
