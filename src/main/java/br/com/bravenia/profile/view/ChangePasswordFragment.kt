/*
 * Lets the user ask for a password reset by e-mail. The reset button is enabled only while the
 * e-mail field holds text, and a click passes the typed value to the Koin-provided
 * ResetPasswordViewModel. That view model's error and loading LiveData are observed for as long as
 * the view lives.
 */
package br.com.bravenia.profile.view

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
import br.com.bravenia.profile.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePasswordFragment : Fragment() {

    private val resetPasswordViewModel: ResetPasswordViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupActionBar("Alterar Senha")

        requireView().findViewById<EditText>(R.id.edit_email).addOnTextChangeListener {
            validForm()
        }

        requireView().findViewById<Button>(R.id.btn_reset).setOnClickListener {
            onResetClicked()
        }

        // Observers are bound to viewLifecycleOwner rather than the fragment, so they are dropped
        // when the view is destroyed and are not stacked again when the view is recreated from the
        // back stack.
        resetPasswordViewModel.error.observe(viewLifecycleOwner, errorObserver())
        resetPasswordViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
    }

    private fun onResetClicked() {
        val email = requireView().findViewById<EditText>(R.id.edit_email).getValue()

        // The confirmation text is handed to resetPassword as a callback, so the view model
        // decides when, or whether, it is shown.
        resetPasswordViewModel.resetPassword(email) {
            showMessage(
                "Você receberá um e-mail com instruções para redefinir sua senha."
            )
        }
    }

    private fun validForm() {
        val email = requireView().findViewById<EditText>(R.id.edit_email)

        // Only emptiness is checked, so any non-empty text, even a single space, enables the
        // button.
        val emailIsDirty = email.getValue().isNotEmpty()

        val loginBtn = requireView().findViewById<Button>(R.id.btn_reset)
        loginBtn.isEnabled = emailIsDirty
    }
}
