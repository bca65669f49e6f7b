/*
 * Shows step four of sign-up: a styled greeting and three ways out, which are back to the previous
 * step, on to step five, or a skip straight to the home module. The skip path writes 0 under
 * VALID_MAIN_FIELD_COUNT in SHARED_DATA before routing, as the sign-in logins do. Each resume logs
 * a screen_view event.
 */
package br.com.bravenia.register.view

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.com.bravenia.register.R
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.android.synthetic.main.fragment_sign_up_four.*

class SignUpFourFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        img_back_step_four.setOnClickListener {
            // popBackStack returns to whichever destination opened this one, with no fixed target.
            findNavController().popBackStack()
        }

        btn_continue_step_four.setOnClickListener {
            findNavController().navigate(R.id.action_signUpFourFragment_to_signUpStepFiveFragment)
        }

        btn_jump.setOnClickListener {
            activity?.let { activity ->
                activity.applicationContext.getSharedPreferences(
                    "SHARED_DATA",
                    Context.MODE_PRIVATE
                ).edit {
                    putInt("VALID_MAIN_FIELD_COUNT", 0)
                }
            }
            // With a null context the listener returns without routing, but the preference write
            // has already happened.
            Router.goToHomeModule(context ?: return@setOnClickListener)
        }

        // Html.fromHtml turns the markup into styled text, so only the phrase inside the span
        // takes the inline colour.
        text_hello_step_four.text = Html.fromHtml(
            "Ótimo! Agora vamos criar uma rotina que irá <span style=\"color: #FF5D02\">acelerar sua aprovação!</span>"
        )
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.javaClass.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.javaClass.simpleName)
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
