/*
 * Drives the sign-up screen: every edit to the custom EditText fields re-checks the form and
 * enables or disables the register button. Email registration and Google sign-in tokens go to an
 * activity-shared RegisterViewModel, and its result picks the next screen. The view model's error
 * and loading LiveData feed the base fragment's observers, and the base class's loading hooks
 * route back through the view model, so a single state drives the UI.
 */
package br.com.bravenia.register.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import br.com.bravenia.core.view.EditText
import br.com.bravenia.core.view.SocialLoginFragment
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SignUpFragment : SocialLoginFragment() {

    /**
     * Obtained with Koin's sharedViewModel, so the instance is scoped to the host activity and
     * shared with other fragments in it rather than created per fragment.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sign_up_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar("Cadastrar")

        // Each text change re-runs validForm; the phone field also triggers it, although validForm
        // does not read phone.
        requireView().findViewById<EditText>(R.id.edit_name).addOnTextChangeListener { validForm() }
        requireView().findViewById<EditText>(R.id.edit_email).addOnTextChangeListener { validForm() }
        requireView().findViewById<EditText>(R.id.edit_password).addOnTextChangeListener { validForm() }
        requireView().findViewById<EditText>(R.id.edit_phone).addOnTextChangeListener { validForm() }

        requireView().findViewById<LinearLayout>(R.id.btn_sign_in).setOnClickListener {
            findNavController().navigate(R.id.action_signUpFragment_to_signInFragment)
        }

        requireView().findViewById<Button>(R.id.btn_login_google).setOnClickListener {
            loginWithGoogle()
        }

        requireView().findViewById<Button>(R.id.btn_register).setOnClickListener {
            // Reads all four fields at click time; the trailing lambda is handed to the view model
            // as its completion callback and navigates to the first sign-up step.
            registerViewModel.register(
                requireView().findViewById<EditText>(R.id.edit_name).getValue(),
                requireView().findViewById<EditText>(R.id.edit_phone).getValue(true),
                requireView().findViewById<EditText>(R.id.edit_email).getValue(),
                requireView().findViewById<EditText>(R.id.edit_password).getValue()
            ) {
                findNavController().navigate(R.id.action_signUpFragment_to_signUpStepOneFragment)
            }
        }

        // Bound to viewLifecycleOwner so the observers are removed with the view and not stacked
        // up when the view is recreated.
        registerViewModel.error.observe(viewLifecycleOwner, errorObserver())
        registerViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
    }

    /**
     * Hook called by the base class after Google login; a null token does nothing. The
     * registration result passed to the lambda may be null, so every access to it is null-safe.
     */
    override fun onLoginGoogleSuccess(token: String?) {
        if (token != null) {
            registerViewModel.registerWithGoogle(token) {

                val sharedPref = activity?.applicationContext?.getSharedPreferences(
                    "SHARED_DATA", Context.MODE_PRIVATE
                )
                if (sharedPref != null) {
                    with (sharedPref.edit()) {
                        // Resets this stored counter to 0 on each Google registration result,
                        // before any routing happens.
                        putInt("VALID_MAIN_FIELD_COUNT", 0)
                        apply()
                    }
                }

                // Without a phone number on the account, ask for it before moving on
                if (it?.user?.phoneNumber.isNullOrEmpty() ||
                  it?.user?.phoneNumber?.length!! <= 0) {
                    // Inside the dialog callback, it is the dialog's result and shadows the
                    // registration result: a new user goes to step one, and anything else, null
                    // included, goes to the home module.
                    PhoneNumberDialog {
                        if (it != null && it.isNewUser) {
                            findNavController().navigate(R.id.action_signUpFragment_to_signUpStepOneFragment)
                        } else {
                            // Router needs a Context; if the fragment is detached, context is null
                            // and no navigation happens.
                            context?.let { context -> Router.goToHomeModule(context) }
                        }
                    }.show(parentFragmentManager, "PHONE_NUMBER_DIALOG")
                } else if (it?.isNewUser == true) {
                    findNavController().navigate(R.id.action_signUpFragment_to_signUpStepOneFragment)
                } else {
                    context?.let { context -> Router.goToHomeModule(context) }
                }
            }
        }
    }

    override fun onLoginFacebookSuccess(token: String?) {}

    /**
     * Both loading hooks forward to the view model, so the loading observer set in onViewCreated
     * shows the state.
     */
    override fun showLoading() {
        registerViewModel.showLoading()
    }

    override fun hideLoading() {
        registerViewModel.hideLoading()
    }

    /**
     * Phone is not checked, so the button is enabled once name, email and password are all
     * non-empty; for example, name "Ana", email "" and password "x" leave it disabled.
     */
    private fun validForm() {
        val validName = requireView().findViewById<EditText>(R.id.edit_name).getValue().isNotEmpty()
        val validEmail = requireView().findViewById<EditText>(R.id.edit_email).getValue().isNotEmpty()
        val validPassword = requireView().findViewById<EditText>(R.id.edit_password).getValue().isNotEmpty()
        requireView().findViewById<Button>(R.id.btn_register).isEnabled =
            validName && validEmail && validPassword
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        // Screen name and class both use the runtime class's simple name, logged each time the
        // fragment resumes.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.javaClass.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.javaClass.simpleName)
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
