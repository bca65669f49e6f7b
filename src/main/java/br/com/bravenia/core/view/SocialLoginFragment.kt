/*
 * A base fragment that runs Google sign-in and passes the resulting ID token to subclasses.
 * onViewCreated builds the sign-in client and takes the FirebaseAuth instance. loginWithGoogle
 * then shows loading and starts the sign-in screen. onActivityResult reads the chosen account,
 * hides loading and calls onLoginGoogleSuccess. Subclasses supply the loading display and the
 * success handlers.
 */
package br.com.bravenia.core.view

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth

abstract class SocialLoginFragment : Fragment() {
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var auth: FirebaseAuth

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()

        // The client is assigned only when the fragment has an activity. Until then,
        // loginWithGoogle fails on the uninitialized lateinit property.
        activity?.also {
            googleSignInClient = GoogleSignIn.getClient(it, gso)
        }

        auth = FirebaseAuth.getInstance()
    }

    /**
     * This must be called after onViewCreated has run, because the client is created there.
     */
    fun loginWithGoogle() {
        showLoading()
        val signInIntent: Intent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: kotlin.Int, resultCode: kotlin.Int, data: Intent?) {
        when (requestCode) {
            RC_SIGN_IN -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // When an ApiException is thrown, loading is hidden and no success callback
                    // runs.
                    val account = task.getResult(ApiException::class.java)!!
                    hideLoading()
                    onLoginGoogleSuccess(account.idToken!!)
                } catch (e: ApiException) {
                    e.printStackTrace()
                    hideLoading()
                }
            }
        }
        // Every result, RC_SIGN_IN included, is also passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data)
    }

    abstract fun showLoading()
    abstract fun hideLoading()
    abstract fun onLoginGoogleSuccess(token: String?)
    abstract fun onLoginFacebookSuccess(token: String?)

    companion object {
        private const val RC_SIGN_IN = 9001
        private const val TAG = "GoogleActivity"
    }
}
