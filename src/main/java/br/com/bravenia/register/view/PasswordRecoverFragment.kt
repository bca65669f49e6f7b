/*
 * Screen where a user enters an e-mail address to ask for a password reset. Each edit to the
 * e-mail field re-checks whether the reset button is enabled. Tapping the button passes the
 * field's value to ResetPasswordViewModel, along with a callback that shows a confirmation
 * message. Error and loading state come back through the view model's observables, which are bound
 * to the view lifecycle. Each resume logs a screen-view analytics event.
 */
package br.com.bravenia.register.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import br.com.bravenia.core.view.EditText
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.core.view.viewmodel.ResetPasswordViewModel
import br.com.bravenia.register.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.koin.androidx.viewmodel.ext.android.viewModel

class PasswordRecoverFragment : Fragment() {

    /**
     * Koin scopes this view model to the fragment, so it survives rotation but is not shared with
     * the host activity.
     */
    private val resetPasswordViewModel: ResetPasswordViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.password_recover_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar("Esqueci a senha")

        requireView().findViewById<EditText>(R.id.edit_email).addOnTextChangeListener {
            validForm()
        }

        requireView().findViewById<Button>(R.id.btn_reset).setOnClickListener {
            resetPasswordViewModel.resetPassword(
                requireView().findViewById<EditText>(R.id.edit_email).getValue()
            ) {
                showMessage(
                    "Você receberá um e-mail com instruções para redefinir sua senha. Não esqueça de verificar sua caixa de Lixo Eletrônico (Spam)."
                )
            }
        }

        // Observing with viewLifecycleOwner stops observers from piling up when the view is
        // rebuilt while the fragment lives on, such as on return from the back stack.
        resetPasswordViewModel.error.observe(viewLifecycleOwner, errorObserver())
        resetPasswordViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
    }

    /**
     * Only emptiness is checked. This runs only on text changes, so the button's state before the
     * first keystroke comes from the layout.
     */
    private fun validForm() {
        val emailValid = requireView().findViewById<EditText>(R.id.edit_email).getValue().isNotEmpty()
        requireView().findViewById<Button>(R.id.btn_reset).isEnabled = emailValid
    }

    override fun onResume() {
        super.onResume()

        val bundle = Bundle()
        // Both params use the simple class name, so the event is recorded as
        // PasswordRecoverFragment.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, javaClass.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, javaClass.simpleName)

        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
