/*
 * Hosts the entry screen of registration: the sign-up and sign-in buttons move through the nav
 * graph, and the Google button starts the social login inherited from SocialLoginFragment. When
 * that login yields a token, signInViewModel exchanges it for a user. The screen then resets a
 * stored counter and sends the user either to step one of sign-up or to the home module, asking
 * first for a phone number when none is present. Loading state lives in the view model and is
 * shown through loadingObserver.
 */
package br.com.bravenia.register.view

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.edit
import androidx.navigation.fragment.findNavController

import br.com.bravenia.core.view.SocialLoginFragment
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.SignInViewModel

import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.Picasso

import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterFragment : SocialLoginFragment() {

    private val signInViewModel: SignInViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.register_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btn_sign_up).setOnClickListener {
            findNavController().navigate(R.id.action_registerFragment_to_signUpFragment)
        }

        requireView().findViewById<Button>(R.id.btn_sign_in).setOnClickListener {
            findNavController().navigate(R.id.action_registerFragment_to_signInFragment)
        }

        requireView().findViewById<Button>(R.id.btn_login_google).setOnClickListener {
            loginWithGoogle()
        }

        Picasso.get()
            .load(R.drawable.ic_register_background)
            .into(requireView().findViewById<ImageView>(R.id.img_register_back))

        // Tied to viewLifecycleOwner so the observer is removed when this view is destroyed, even
        // if the fragment itself stays in the back stack.
        signInViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
    }

    /**
     * A null token does nothing: no view-model call, no navigation and no dialog.
     */
    override fun onLoginGoogleSuccess(token: String?) {
        token?.let {
            signInViewModel.loginWithGoogle(it) { googleUser ->
                // Reset the main field counter on every Google login
                activity?.let {
                    // Mode 0 is the private mode, so only this app reads the "SHARED_DATA" file.
                    val sharedPreferences: SharedPreferences =
                        it.applicationContext.getSharedPreferences("SHARED_DATA", 0)

                    sharedPreferences.edit {
                        putInt("VALID_MAIN_FIELD_COUNT", 0)
                    }
                }

                // Users without a phone number are asked for one before going on
                googleUser?.user?.phoneNumber?.let { phone ->
                    googleUser.user?.phoneNumber?.let {
                        // Only a non-empty number skips the dialog. A null or empty number falls
                        // through to PhoneNumberDialog below.
                        if(it.isNotEmpty()) {
                            if (googleUser.isNewUser) {
                                findNavController().navigate(R.id.action_registerFragment_to_signUpStepOneFragment)
                            } else {
                                context?.let { Router.goToHomeModule(it) }
                            }

                            // Leaving the callback here stops the phone dialog from also being
                            // shown after navigation has started.
                            return@loginWithGoogle
                        }
                    }
                }

                // After the dialog calls back, routing matches the branch above. A null googleUser
                // makes isNewUser == true false, so that user is sent home.
                PhoneNumberDialog {
                    if (googleUser?.isNewUser == true) {
                        findNavController().navigate(R.id.action_registerFragment_to_signUpStepOneFragment)
                    } else {
                        context?.let { Router.goToHomeModule(it) }
                    }
                }.show(parentFragmentManager, "PHONE_NUMBER_DIALOG")
            }
        }
    }

    /**
     * Loading calls go to the view model, so they reach the observer registered in onViewCreated.
     */
    override fun showLoading() {
        signInViewModel.showLoading()
    }

    override fun hideLoading() {
        signInViewModel.hideLoading()
    }

    override fun onResume() {
        super.onResume()

        // Logs a screen_view event on every resume, using the simple class name, e.g.
        // "RegisterFragment", as both screen name and screen class.
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.javaClass.simpleName)
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.javaClass.simpleName)
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    override fun onLoginFacebookSuccess(token: String?) {
    }
}
