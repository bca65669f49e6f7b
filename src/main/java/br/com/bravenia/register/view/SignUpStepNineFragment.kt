/*
 * Shows the last sign-up screen with a fixed styled message. The back image pops the back stack,
 * and continue hands off to `Router` for the home module. Unlike the skip buttons of earlier
 * steps, continue here writes no preferences. The shared `RegisterViewModel` is used only to
 * attach the core module's error and loading observers, so this screen reacts to those states
 * without reading any registration data. Each resume logs an analytics screen-view event named
 * after the class.
 */
package br.com.bravenia.register.view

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
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SignUpStepNineFragment : Fragment() {
    /**
     * This is the activity-scoped instance, so the error and loading values seen here are the same
     * ones other fragments of the activity work with.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_up_step_nine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imgBackNine = requireView().findViewById<ImageView>(R.id.img_back_step_nine)
        imgBackNine.setOnClickListener{
            findNavController().popBackStack()
        }
        val btnContinue = requireView().findViewById<Button>(R.id.btn_continue_step_nine)
        btnContinue.setOnClickListener {
            // The listener returns without routing when the fragment has no context.
            Router.goToHomeModule(context?:return@setOnClickListener)
        }
        val text = requireView().findViewById<TextView>(R.id.text_hello_step_nine)
        // The text is static, so it is set once each time the view is created.
        text.text = Html.fromHtml("<span style=\"color: #FF5D02\"><b>Tudo pronto!</b></span> Agora que você entendeu que cada minuto com o EmÁudio te aproxima da aprovação, <b>bora começar!</b>")
        // Both observers are tied to `viewLifecycleOwner`, so they stop when the view is destroyed
        // and are attached again when it is rebuilt.
        registerViewModel.error.observe(viewLifecycleOwner, errorObserver())
        registerViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, this@SignUpStepNineFragment::class.java.simpleName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, this@SignUpStepNineFragment::class.java.simpleName)
        }
        // It logs again on every resume, including when the user returns from the background.
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
