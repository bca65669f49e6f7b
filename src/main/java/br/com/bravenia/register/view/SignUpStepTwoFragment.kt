/*
 * Shows the second sign-up screen, a short intro before the interest question, with two exits.
 * Continue navigates to step three, while skip zeroes the VALID_MAIN_FIELD_COUNT preference and
 * opens the home module through Router. The screen holds no state and uses no view model. It only
 * wires its buttons, sets the heading from HTML markup and reports a screen view whenever it
 * resumes.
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

class SignUpStepTwoFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_step_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btn_continue_step_two).setOnClickListener {
            findNavController().navigate(R.id.action_signUpStepTwoFragment_to_signUpStepThreeFragment)
        }

        view.findViewById<TextView>(R.id.btn_jump).setOnClickListener {
            // Não é um cadastro válido: zera o contador de campo principal
            activity?.let {
                // This is the same preference reset as in step three. It is skipped entirely if
                // the fragment is no longer attached to an activity, while the home navigation
                // below depends only on context.
                it.applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
                    .edit().apply{
                        putInt("VALID_MAIN_FIELD_COUNT", 0)
                        apply()
                    }
            }

            context?.let { Router.goToHomeModule(it) }
        }

        // Html.fromHtml turns the span markup into styled text so that part of the heading is
        // coloured differently.
        view.findViewById<TextView>(R.id.text_hello_step_two).text =
            Html.fromHtml("São só <span style=\"color: #FF5D02\">2 perguntas rápidas</span> para criar seu perfil de estudos!")

    }

    /**
     * Logs one screen_view per resume, with the class's simple name as both the screen name and
     * the screen class.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_NAME,
            this@SignUpStepTwoFragment::class.java.simpleName
        )
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            this@SignUpStepTwoFragment::class.java.simpleName
        )
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

}
