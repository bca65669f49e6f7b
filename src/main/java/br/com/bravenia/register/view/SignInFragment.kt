/*
 * Shows the sign-in screen and starts the email, Facebook and Google logins through
 * SignInViewModel, then leaves for the home module or the sign-up flow. Text listeners on both
 * fields re-run validForm to gate the login button. Each login callback writes 0 under
 * VALID_MAIN_FIELD_COUNT in the SHARED_DATA preferences before it navigates. The Facebook and
 * Google paths start from overrides that SocialLoginFragment calls.
 */
package br.com.bravenia.register.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.navigation.fragment.findNavController
import br.com.bravenia.core.view.EditText
import br.com.bravenia.core.view.SocialLoginFragment
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.SignInViewModel
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.android.synthetic.main.sign_in_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignInFragment : SocialLoginFragment() {

    private val signInViewModel: SignInViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sign_in_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar("Entrar")

        // Both fields re-run the same check on every change, so the button follows the latest
        // pair; until the first edit its enabled state is whatever the layout gives it.
        edit_email.addOnTextChangeListener {
            validForm()
        }

        edit_password.addOnTextChangeListener {
            validForm()
        }

        btn_login.setOnClickListener {
            // Both fields are read at click time; the view model calls the trailing lambda back,
            // and that lambda writes to the app-wide SHARED_DATA file before routing home.
            signInViewModel.login(edit_email.getValue(), edit_password.getValue()) {
                activity?.let { activity ->
                    activity.applicationContext.getSharedPreferences(
                        "SHARED_DATA",
                        Context.MODE_PRIVATE
                    ).edit {
                        putInt("VALID_MAIN_FIELD_COUNT", 0)
                    }
                }
                // If the fragment is detached and context is null, the lambda returns without
                // navigating, though the preference write above has already been made.
                Router.goToHomeModule(context ?: return@login)
            }
        }

        btn_recover_password.setOnClickListener {
            findNavController().navigate(R.id.action_signInFragment_to_passwordRecoverFragment)
        }

        btn_sign_up.setOnClickListener {
            findNavController().navigate(R.id.action_signInFragment_to_signUpFragment)
        }

        btn_login_google.setOnClickListener {
            loginWithGoogle()
        }

        // Using viewLifecycleOwner ties both observers to the view, so they detach when it is
        // destroyed and are added again if it is recreated.
        signInViewModel.error.observe(viewLifecycleOwner, errorObserver())

        signInViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
    }

    override fun onLoginFacebookSuccess(token: String?) {
        // A null token is ignored, with no view model call, no preference write and no navigation.
        token?.let {
            signInViewModel.loginWithFacebook(it) {
                activity?.let { activity ->
                    activity.applicationContext.getSharedPreferences(
                        "SHARED_DATA",
                        Context.MODE_PRIVATE
                    ).edit {
                        putInt("VALID_MAIN_FIELD_COUNT", 0)
                    }
                }
                Router.goToHomeModule(context ?: return@loginWithFacebook)
            }
        }
    }

    override fun onLoginGoogleSuccess(token: String?) {
        token?.let {
            signInViewModel.loginWithGoogle(it) { userGoogle ->
                activity?.let { activity ->
                    activity.applicationContext.getSharedPreferences(
                        "SHARED_DATA",
                        Context.MODE_PRIVATE
                    ).edit {
                        putInt("VALID_MAIN_FIELD_COUNT", 0)
                    }
                }

                // Example: with userGoogle null, phoneNumber is null, so the dialog is shown and
                // its callback goes home because isNewUser == true is false; with a number present
                // and isNewUser true, the dialog is skipped and sign-up step one opens.
                if (userGoogle?.user?.phoneNumber.isNullOrEmpty()) {
                    PhoneNumberDialog {
                        if (userGoogle?.isNewUser == true) {
                            findNavController().navigate(R.id.action_signInFragment_to_signUpStepOneFragment)
                        } else {
                            Router.goToHomeModule(context ?: return@PhoneNumberDialog)
                        }
                    }.show(parentFragmentManager, "PHONE_NUMBER_DIALOG")
                } else {
                    if (userGoogle?.isNewUser == true) {
                        findNavController().navigate(R.id.action_signInFragment_to_signUpStepOneFragment)
                    } else {
                        Router.goToHomeModule(context ?: return@loginWithGoogle)
                    }
                }
            }
        }
    }

    /**
     * Hands the base class's loading hook to the view model rather than changing views here.
     */
    override fun showLoading() {
        signInViewModel.showLoading()
    }

    override fun hideLoading() {
        signInViewModel.hideLoading()
    }

    /**
     * Checks only for non-empty text, not format: "x" and "y" enable the button, while "a@b" with
     * an empty password disables it.
     */
    private fun validForm() {
        val emailValid = edit_email.getValue().isNotEmpty()
        val passwordValid = edit_password.getValue().isNotEmpty()
        btn_login.isEnabled = emailValid && passwordValid
    }

    /**
     * Logs a screen_view event on every resume, with the class's simple name as both screen name
     * and screen class.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.javaClass.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.javaClass.simpleName)
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
