/*
 * Robolectric tests drive RegisterActivity through e-mail sign-in, password recovery, sign-up with
 * the onboarding steps, and Google sign-in. Each test gets a newly launched activity from
 * openRegister, and stopApp tears down AppHost's services and the global Koin context afterwards.
 * Every lookup and click goes through screen(), which resolves ids only inside the navigation
 * destination currently shown. Each interaction is followed by an idle of the main looper, with
 * longer idles after steps whose results arrive later, before the next assertion.
 */
package br.com.bravenia.register

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.bravenia_android.AppHost
import br.com.bravenia.core.view.EditText
import br.com.bravenia.register.view.RegisterActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import java.time.Duration
import java.util.Base64
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent.get
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private lateinit var activity: RegisterActivity

    @Before
    fun openRegister() {
        // Read only for whatever its getter does before the activity is launched; the value itself
        // is discarded.
        AppHost.server
        // The cast holds because the intent names RegisterActivity explicitly.
        activity = AppHost.run(Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java), 0, Duration.ofMillis(300)) as RegisterActivity
    }

    /**
     * stopKoin clears Koin's global context, so the next test does not inherit this test's
     * definitions.
     */
    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    private fun idle(ms: Long = 1500) = AppHost.idle(ms)

    /**
     * The primary navigation fragment is the current destination; the `!!` makes a test fail right
     * here if no destination is set.
     */
    private fun screen(): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * Ids are searched only in the current destination's view, so a view that moved to another
     * screen is not found.
     */
    private fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    /**
     * Idling after the click lets posted work and navigation finish before the caller looks at the
     * screen again.
     */
    private fun click(id: Int, wait: Long = 300) { view<View>(id).performClick(); idle(wait) }

    /**
     * Gives null when no AlertDialog has been shown or the latest one has no message.
     */
    private fun dialogMessage() = (ShadowAlertDialog.getLatestDialog() as AlertDialog?)?.let { shadowOf(it).message?.toString() }

    /**
     * Measures and lays the list out in a 1000 by 3000 box so the RecyclerView creates and binds
     * its rows, letting getChildAt return them.
     */
    private fun rows(id: Int) = view<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1000, 3000) }

    @Test
    fun signInShowsTheServersRefusalThenGoesHome() {
        click(R.id.btn_sign_in)
        // With both fields empty the login button starts disabled.
        assertFalse(view<Button>(R.id.btn_login).isEnabled)
        view<EditText>(R.id.edit_email).setText("demo@bravenia.test")
        view<EditText>(R.id.edit_password).setText("wrong")
        click(R.id.btn_login, 1500)
        assertEquals("E-mail ou senha inválidos.", dialogMessage())

        view<EditText>(R.id.edit_password).setText("demo12345")
        click(R.id.btn_login, 1500)
        assertEquals("action.open.home", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.action)
    }

    @Test
    fun passwordRecoverySendsTheEmail() {
        click(R.id.btn_sign_in)
        click(R.id.btn_recover_password)
        view<EditText>(R.id.edit_email).setText("demo@bravenia.test")
        click(R.id.btn_reset, 1500)
        assertTrue(dialogMessage().orEmpty().isNotEmpty())
    }

    @Test
    fun signUpAndOnboardingEndAtHome() {
        click(R.id.btn_sign_up)
        view<EditText>(R.id.edit_phone).setText("11987654321")
        // The field shows the masked number, so 11 digits come back as "(11) 98765-4321".
        assertEquals("(11) 98765-4321", view<EditText>(R.id.edit_phone).getValue())
        view<EditText>(R.id.edit_name).setText("Nova Pessoa")
        // The nanoTime suffix gives every run a new address, so registration does not collide with
        // a user created by an earlier run.
        view<EditText>(R.id.edit_email).setText("nova${System.nanoTime()}@example.com")
        view<EditText>(R.id.edit_password).setText("segredo123")
        click(R.id.btn_register, 1500)
        click(R.id.btn_continue_step_one)
        click(R.id.btn_continue_step_two, 1500)
        // Step three cannot continue until an interest field is picked; the click on row 1 below
        // enables it.
        assertFalse(view<Button>(R.id.btn_continue_step_three).isEnabled)
        rows(R.id.list_interest_fields).getChildAt(1).findViewById<View>(R.id.container_inner).performClick()
        idle(300)
        click(R.id.btn_continue_step_three, 1500)
        // Row 0 of the times list is bumped once so step five has a value to continue with.
        rows(R.id.list_times).getChildAt(0).findViewById<View>(R.id.btn_interest_plus).performClick()
        click(R.id.btn_continue_step_five, 1500)
        click(R.id.btn_continue_step_five_two)
        click(R.id.btn_continue_step_six, 1500)
        click(R.id.btn_play, 500)
        click(R.id.btn_pause)
        // The speed options, re-created by the system, close: their choices are not kept.
        click(R.id.player_speed_container)
        assertFalse(AppHost.recreatedScreen(activity).contains("SelectOptionsDialog"))
        click(R.id.btn_continue_step_seven)
        click(R.id.btn_continue_step_eight)
        click(R.id.btn_continue_step_nine, 1500)
        assertEquals("action.open.home", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.action)
    }

    @Test
    fun googleSignInAsksForThePhoneThenStartsOnboarding() {
        // What Google's sign-in screen would hand back: an account whose ID token names a new user.
        val payload = Base64.getUrlEncoder().withoutPadding()
            .encodeToString("""{"sub":"g-${System.nanoTime()}","email":"g${System.nanoTime()}@example.com","name":"Gi"}""".toByteArray())
        // Its tokenId is three dot-separated parts with the encoded payload in the middle, so the
        // app reads a fresh sub and e-mail on each run.
        val account = GoogleSignInAccount.zab(
            """{"tokenId":"e30.$payload.sig","email":"g@example.com","expirationTime":"9999999999","obfuscatedIdentifier":"g","grantedScopes":[]}""")
        click(R.id.btn_login_google)
        // The Google button starts an activity for a result; that request is answered with
        // RESULT_OK and the account, as the sign-in screen would.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        idle(1500)

        // The phone dialog is looked up under the destination's child fragments first, then by tag
        // in its parent manager.
        val dialog = screen().childFragmentManager.fragments.firstOrNull { it.tag == "PHONE_NUMBER_DIALOG" }
            ?: screen().parentFragmentManager.findFragmentByTag("PHONE_NUMBER_DIALOG")!!
        assertFalse(AppHost.recreatedScreen(activity).contains("PhoneNumberDialog"))
        val phone = dialog.requireView().findViewById<EditText>(R.id.edit_phone)
        // Save stays disabled until a phone number is typed.
        assertFalse(dialog.requireView().findViewById<Button>(R.id.btn_save_phone).isEnabled)
        phone.setText("11912345678")
        dialog.requireView().findViewById<Button>(R.id.btn_save_phone).performClick()
        idle(1500)
        assertTrue(view<View>(R.id.btn_continue_step_one).isShown)
        // The number the dialog saved on the server and in the stored user, as the update sent it (unmasked).
        assertEquals("11912345678", runBlocking { get<GetUserLoggedUseCase>(GetUserLoggedUseCase::class.java).execute() }.phoneNumber)
    }
}
