/*
 * UI tests for the profile, settings, plans and remarks screens. They drive the real activities
 * under Robolectric against the `ReplacementServer` held by `AppHost`. Most tests start in `home`:
 * it resets and configures that server, logs in the demo user, then runs the splash until it lands
 * on `HomeActivity`. From there, `started` taps a view and captures the intent the app fires.
 * `open` launches that intent as the manifest resolves it, so navigation follows the app's own
 * intents rather than direct activity construction. Assertions read the visible UI, the stored
 * logged-in user, the latest `AlertDialog` and the server's recorded state.
 */
package br.com.bravenia.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.bravenia_android.AppHost
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.EditText
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.view.HomeActivity
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.model.NoteRequest
import br.com.bravenia.register.domain.usecase.LoginUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import replacement.server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Services stop first. `playerListener` lives on `PlayerMedia3Service` itself rather than on
     * an instance, so it is cleared so that nothing set here carries into the next test. Koin
     * stops last, since the app's start creates it again.
     */
    @After
    fun stopApp() { AppHost.stopServices(); PlayerMedia3Service.playerListener = null; stopKoin() }

    private fun idle(ms: Long = 1500) = AppHost.idle(ms)

    private fun idleUntil(ms: Long = 10_000, done: () -> Boolean) = AppHost.idleUntil(ms, done)

    /** The app's start with the demo user signed in: the launcher's splash routes to home. */
    private fun home(premium: Boolean = false, server: ReplacementServer.() -> Unit = {}): HomeActivity {
        // Reset comes first so one test's server settings never reach the next. The `server` block
        // runs after `setPremium`, so it can change anything set before it.
        AppHost.server.reset()
        AppHost.server.setPremium(DEMO, premium)
        AppHost.server.server()
        // The user must be logged in before the splash runs, or the splash would not route to home
        // and the cast would fail.
        runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(DEMO, PASSWORD) }
        return AppHost.run(Intent(app, SplashActivity::class.java), steps = 1) as HomeActivity
    }

    /** Taps [view] and returns the intent the app starts from it. */
    private fun started(view: View, wait: Long = 1500): Intent? {
        // Clears earlier intents so one left over from a previous tap is not taken as this tap's
        // result.
        shadowOf(app).clearNextStartedActivities()
        view.performClick()
        var next: Intent? = null
        // `nextStartedActivity` removes the intent it returns, so it is saved in `next` at the
        // moment it appears. Returns null if nothing starts within `wait` ms.
        idleUntil(wait) { shadowOf(app).nextStartedActivity.also { next = it } != null }
        return next
    }

    /** Opens [intent]'s activity as Android would resolve it from the manifest. */
    private fun open(intent: Intent): Activity {
        // The `!!` fails the test when no activity in the manifest handles the intent.
        // `setClassName` then pins that exact component for `AppHost.run`.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        return AppHost.run(intent.setClassName(info.packageName, info.name), steps = 0)
    }

    /** Home, then the home page's profile button: the settings screen. */
    private fun settings(premium: Boolean = false, server: ReplacementServer.() -> Unit = {}): FragmentActivity =
        open(started(home(premium, server).findViewById(R.id.btn_menu_overflow), 300)!!) as FragmentActivity

    private fun click(a: Activity, id: Int, wait: Long = 1500) { a.findViewById<View>(id).performClick(); idle(wait) }
    private fun alert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
    private fun message() = alert()?.let { shadowOf(it).message?.toString() }
    private fun answer(button: Int, wait: Long = 1500) { alert()!!.getButton(button).performClick(); idle(wait) }
    private fun shows(a: Activity, id: Int) = a.findViewById<View>(id).isShown
    /**
     * A RecyclerView measured but never laid out has no child rows. Laying it out in a 1000 by
     * 3000 box makes its adapter bind rows that `getChildAt` can reach.
     */
    private fun rows(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
    /**
     * Keeps only shown text views with that id, skipping rows that lack one or hide it. For
     * example, in a two-column list a row with a blank right cell adds only its left text.
     */
    private fun texts(a: Activity, list: Int, id: Int) = rows(a, list).let { r ->
        (0 until r.childCount).mapNotNull { r.getChildAt(it).findViewById<TextView>(id)?.takeIf { v -> v.isShown }?.text?.toString() }
    }
    /**
     * Reads the stored logged-in user; the `!!` fails if a step signed the user out.
     */
    private fun user() = runBlocking { get<GetUserLoggedUseCase>(GetUserLoggedUseCase::class.java).execute()!! }

    // ---------------------------------------------------------------- profile and settings

    @Test
    fun editNameAndPhone() {
        val a = settings()
        click(a, R.id.btn_user_profile)
        val name = a.findViewById<EditText>(R.id.edit_name)
        assertEquals("Demo Ouvinte", name.getValue())
        // An empty name must disable the update button.
        name.setText("")
        assertFalse(a.findViewById<View>(R.id.btn_update_user).isEnabled)

        name.setText("Ana Souza")
        a.findViewById<EditText>(R.id.edit_phone).setText("21912345678")
        // a digit typed over another keeps the mask's separators
        val phone = a.findViewById<EditText>(R.id.edit_phone).findViewById<android.widget.EditText>(R.id.tie_edittext)
        // Replaces the last digit, 8, with 9. The mask must still render "(21) 91234-5679", not
        // lose or shift its brackets and hyphen.
        phone.text.replace(phone.text.length - 1, phone.text.length, "9")
        assertEquals("(21) 91234-5679", phone.text.toString())
        click(a, R.id.btn_update_user)
        assertEquals("Usuário alterado com sucesso!", message())
        assertEquals("Ana Souza", user().name)
        // Only the digits are compared, so the check holds whether or not the stored number keeps
        // the mask's separators.
        assertEquals("21912345679", user().phoneNumber?.filter(Char::isDigit))
    }

    @Test
    fun deleteAccount() {
        val a = settings()
        click(a, R.id.btn_user_profile)
        click(a, R.id.btn_delete_user, 500)
        // The sheet is a child of the nav host fragment, so it is looked up through that
        // fragment's child manager by its tag.
        val sheet = (a as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.findFragmentByTag("DELETE_ACCOUNT_DIALOG") as DialogFragment
        val delete = sheet.requireView().findViewById<View>(R.id.btn_delete_account)
        // Delete stays disabled until the confirming switch is checked.
        assertFalse(delete.isEnabled)
        // Re-created by the system, the screen comes back without the sheet, whose callback it cannot keep.
        assertFalse(AppHost.recreatedScreen(a).contains("DeleteAccountDialog"))
        sheet.requireView().findViewById<CompoundButton>(R.id.delete_account_switch).isChecked = true
        delete.performClick(); idle(500)
        assertEquals("Realmente deseja excluir sua conta?", message())
        // Clears earlier intents so the register intent checked below comes from the confirmation
        // alone.
        shadowOf(app).clearNextStartedActivities()
        answer(AlertDialog.BUTTON_POSITIVE, 2500)

        assertEquals("action.open.register", shadowOf(app).nextStartedActivity?.action)
        // The account is gone on the server, so logging in with the same credentials must fail.
        assertTrue(runCatching { runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(DEMO, PASSWORD) } }.isFailure)
    }

    @Test
    fun changePasswordSendsTheResetMail() {
        val a = settings()
        click(a, R.id.btn_change_password)
        // Reset is disabled until an e-mail is typed.
        assertFalse(a.findViewById<View>(R.id.btn_reset).isEnabled)
        a.findViewById<EditText>(R.id.edit_email).setText(DEMO)
        click(a, R.id.btn_reset)
        assertEquals("Você receberá um e-mail com instruções para redefinir sua senha.", message())
        // The server records each e-mail it was asked to reset.
        assertEquals(listOf(DEMO), AppHost.server.passwordResets())
    }

    @Test
    fun changeTheMainAreaReloadsTheHomeMenus() {
        val home = home()
        fun firstTab() = texts(home, R.id.tabs_recycler_view, R.id.text_menu_tab).first()
        assertEquals("Carreira", firstTab())
        val a = open(started(home.findViewById(R.id.btn_menu_overflow), 300)!!)
        val main = open(started(a.findViewById(R.id.btn_main_interest_field), 300)!!)
        val list = R.id.list_interest_fields
        // `texts` reads all left cells, then all right cells. Row 0 thus holds Carreira on the
        // left and Dinheiro on the right.
        assertEquals(listOf("Carreira", "Produtividade", "Dinheiro"), texts(main, list, R.id.text_left) + texts(main, list, R.id.text_right))
        // Dinheiro is the right cell of row 0, per the order checked above.
        rows(main, list).getChildAt(0).findViewById<View>(R.id.container_inner_right).performClick() // Dinheiro
        idle(2500)
        // Picking Dinheiro stores 2 as the main interest field.
        assertEquals(2L, user().mainInterestField)
        // Polls until the home screen reloads its menus, since the reorder arrives after the save.
        idleUntil { firstTab() == "Finanças" } // the main area's menu goes first
        assertEquals("Finanças", firstTab())
        click(main, R.id.btn_continue, 300)
        // Continue closes the main-area screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun chooseAreasOfInterestThenTheMainOne() {
        val a = settings()
        val interest = open(started(a.findViewById(R.id.btn_interest_fields), 300)!!)
        val list = R.id.list_interest_fields
        assertEquals(listOf("Carreira", "Produtividade", "Dinheiro"), texts(interest, list, R.id.text_left) + texts(interest, list, R.id.text_right))
        fun tap(row: Int, side: Int) { rows(interest, list).getChildAt(row).findViewById<View>(side).performClick(); idle() }
        // Each tap toggles that area and saves it, so these two taps leave no area chosen.
        tap(0, R.id.container_inner_left) // Carreira off
        tap(1, R.id.container_inner_left) // Produtividade off
        // With no area chosen, Continue stays disabled.
        assertFalse(interest.findViewById<View>(R.id.btn_continue).isEnabled)
        tap(0, R.id.container_inner_right) // Dinheiro on
        assertEquals(listOf(2L), user().interestFields)
        click(interest, R.id.btn_continue)
        // After Continue, the list shows only the areas just chosen.
        assertEquals(listOf("Dinheiro"), texts(interest, list, R.id.text_left) + texts(interest, list, R.id.text_right))
    }

    @Test
    fun reportAProblemAndReadTheTerms() {
        val a = settings()
        val report = started(a.findViewById(R.id.btn_report_problem), 300)!!
        // The report button wraps a `mailto` `ACTION_SENDTO` intent in a chooser; the inner intent
        // sits in `EXTRA_INTENT`.
        assertEquals(Intent.ACTION_CHOOSER, report.action)
        val mail = report.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data?.scheme)
        // Terms and privacy open their URLs directly as the intent's data.
        assertEquals("https://app.example/api/legal/termos", started(a.findViewById(R.id.btn_terms_of_use), 300)!!.dataString)
        assertEquals("https://app.example/api/legal/politica-privacidade", started(a.findViewById(R.id.btn_privacy_policy), 300)!!.dataString)
    }

    // ---------------------------------------------------------------- plans

    @Test
    fun subscribeShowsTheUnpaidOutcomeAndTheWebPlanLink() {
        // Billing settings are applied to the server before login, through the `server` block of
        // `home`.
        val a = settings { setBilling(true, true) }
        click(a, R.id.btn_plan, 2500)
        assertTrue(shows(a, R.id.tabs_container))
        // Switches to the Google tab; the Brazilian card and its 12-instalment price must show.
        click(a, R.id.tab_google, 300)
        assertTrue(shows(a, R.id.card_free_user_google)) // the server's country is BR: the Brazilian plan
        assertEquals("Assinatura anual de 12x 34,90", a.findViewById<TextView>(R.id.txt_global_price).text.toString())
        // This device has no Play Store: nothing answers the billing service's bind.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND")
        click(a, R.id.card_free_user_google, 5000)
        // Seen under Robolectric: the billing library never answers, so no message shows and nothing is bought.
        runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(DEMO, PASSWORD) } // what the server says now
        assertFalse(user().premium)

        click(a, R.id.tab_bravenia, 300)
        val web = started(a.findViewById(R.id.card_free_user))!!
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The web link must carry three dot-separated segments of word characters and hyphens,
        // then `utm_source=app_planos`. The URL is passed as the failure message so a mismatch
        // shows the actual link.
        assertTrue(web.dataString!!, Regex("https://plans\\.example/app/login/[\\w-]+\\.[\\w-]+\\.[\\w-]+\\?utm_source=app_planos").matches(web.dataString!!))
    }

    /** Outside Brazil (geoip, cached per install) the global plan; Brazil's is checked in subscribeShowsTheUnpaidOutcomeAndTheWebPlanLink. */
    @Test
    fun googlePlanOutsideBrazilIsTheGlobalOne() {
        // With the server reporting the US, the global card shows, the Brazilian one is hidden,
        // and the price has no instalments.
        val a = settings { setCountry("US") }
        click(a, R.id.btn_plan, 2500)
        assertTrue(shows(a, R.id.card_free_user_google_global))
        assertFalse(shows(a, R.id.card_free_user_google))
        assertEquals("Assinatura anual de 418,80", a.findViewById<TextView>(R.id.txt_global_price).text.toString())
    }

    // ---------------------------------------------------------------- remarks (from the full player)

    /** Plays the first module as its screen asks the home activity to, paused on track 1, with the subtitle open. */
    private fun playWithSubtitle(home: HomeActivity) {
        // Sends the same package-scoped broadcast a module screen would, naming module 1 and audio
        // 1.
        home.sendBroadcast(Intent("action.play.module").setPackage(app.packageName).putExtra("MODULE_ID", 1L).putExtra("AUDIO_ID", 1L))
        val player = { PlayerMedia3Service.serviceInstance?.player }
        // Waits until home has a playing module and the player holds at least one item, since
        // loading runs asynchronously.
        idleUntil { home.modulePlaying != null && (player()?.mediaItemCount ?: 0) > 0 }
        // Pausing keeps the position from moving past track 1 while later steps run.
        click(home, R.id.btn_player_pause, 300)
        player()!!.seekTo(0, 0); idle(300) // the server's files last 1-2 s: back to track 1
        // Opens the subtitle, which the remarks button used below belongs to.
        click(home, R.id.player_ic_sub, 500)
    }

    /** A premium user highlights the first words of track 1 (and earlier, of track 2), then opens the remarks. */
    private fun remarks(): Activity {
        val home = home(premium = true)
        playWithSubtitle(home)
        home.createNote(3, 0, 7, "Escutar"); idle() // the hash is the MD5 of the slice 0..7
        // Creates the second note directly through the API, so the module holds two notes: one on
        // track 1 and one on track 2.
        runBlocking { get<NoteApi>(NoteApi::class.java).createNote(NoteRequest(2, 4, 0, 9, "Perguntas")) }
        // Waits up to 5 s for the remarks screen's intent, then opens it.
        return open(started(home.findViewById(R.id.full_player_title_subtitle_remarks), 5000)!!)
    }

    private fun notes(a: Activity) = texts(a, R.id.remarks_list, R.id.note_item_description)

    @Test
    fun openRemarksForTheTrackThenTheModule() {
        val a = remarks()
        // The screen opens filtered by the current track, so only track 1's note shows.
        assertEquals(listOf("Escutar"), notes(a))
        click(a, R.id.text_filter_by_module)
        // The module filter adds the note from track 2.
        assertEquals(2, notes(a).size)
        click(a, R.id.text_filter_by_track)
        assertEquals(1, notes(a).size)
    }

    @Test
    fun addEditAndDeleteARemark() {
        val a = remarks()
        fun write(text: String) {
            // The remark dialog is found by its tag in the activity's own fragment manager.
            val dialog = (a as FragmentActivity).supportFragmentManager.findFragmentByTag("REMARK_DIALOG") as DialogFragment
            val d = dialog.dialog as AlertDialog
            // Walks the dialog's views depth-first and returns the first `EditText` found, so no
            // view id is needed.
            fun find(v: View): android.widget.EditText? = if (v is android.widget.EditText) v else
                (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(d.window!!.decorView)!!.setText(text)
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        }
        fun remarksShown() = texts(a, R.id.remarks_list, R.id.remark_item_description)
        // Taps the first shown button with that id across all rows, then idles 300 ms.
        fun tap(button: Int) = rows(a, R.id.remarks_list).let { r -> (0 until r.childCount).map { r.getChildAt(it).findViewById<View>(button) } }
            .first { it?.isShown == true }.performClick().also { idle(300) }

        tap(R.id.btn_note_item_add_remark)
        assertFalse(AppHost.recreatedScreen(a).contains("RemarkDialog"))
        // An empty remark is refused with a message; the add button is then tapped again before a
        // real remark is written.
        write("")
        assertEquals("Escreva o comentário.", message())
        tap(R.id.btn_note_item_add_remark)
        write("Revisar antes da prova")
        assertEquals(listOf("Revisar antes da prova"), remarksShown())

        tap(R.id.btn_remark_item_edit_remark)
        write("Revisar na sexta")
        assertEquals(listOf("Revisar na sexta"), remarksShown())

        tap(R.id.btn_remark_item_delete_remark)
        assertEquals("Deseja realmente deletar essa anotação?", message())
        answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals(emptyList<String>(), remarksShown())
        // On the server, the single note on track 1 must have no remarks left after the delete.
        assertEquals(0, runBlocking { get<NoteApi>(NoteApi::class.java).getNotes(1, null).body()!!.single().remarks!!.size })
    }

    @Test
    fun aFreeUserIsOfferedThePlanFromTheGatedRemarks() {
        val home = home()
        playWithSubtitle(home)
        // Waits until the premium alert appears instead of the remarks screen.
        click(home, R.id.full_player_title_subtitle_remarks, 300); idleUntil { alert() != null }
        assertEquals("🔒 Conteúdo Premium!", alert()?.let { shadowOf(it).title?.toString() })
        val plan = started(alert()!!.getButton(AlertDialog.BUTTON_POSITIVE), 5000)!!
        assertEquals("action.open.profile", plan.action)
        // The plan intent asks the profile screen to open on its plan page.
        assertTrue(plan.getBooleanExtra("PLAN_PAGE", false))
        val page = open(plan)
        // The Brazilian Google card shows here too, which `googlePlanOutsideBrazilIsTheGlobalOne`
        // contrasts with the US case.
        assertTrue(shows(page, R.id.card_free_user_google))
    }

    /** Without Play Billing (billing settings cached per install) the dialog opens the web plan. */
    @Test
    fun planDialogOpensTheWebPlanWithoutPlayBilling() {
        val home = home { setBilling(false, true) }
        playWithSubtitle(home)
        click(home, R.id.full_player_title_subtitle_remarks, 300); idleUntil { alert() != null }
        val web = started(alert()!!.getButton(AlertDialog.BUTTON_POSITIVE), 5000)!!
        // Checks the sign-in host and the `app_outros` source, as opposed to the `app_planos` link
        // opened from settings.
        assertTrue(web.dataString!!, web.dataString!!.startsWith("https://signin.example/app/login/") && web.dataString!!.endsWith("?utm_source=app_outros"))
    }

    private companion object {
        /**
         * Credentials used for every login in these tests; after deletion, the same pair must be
         * refused.
         */
        const val DEMO = "demo@bravenia.test"
        const val PASSWORD = "demo12345"
    }
}
