/*
 * Builds a subscription-plans screen that shows either the current plan of a premium user or the
 * purchase options for a free user. init fills the styled labels and binds the click handlers. It
 * then fires three view-model requests (user data, billing flags, device region), and their
 * callbacks edit the inflated layout directly. Billing flags and premium status arrive through
 * separate callbacks, so init keeps them in two shared locals, and whichever callback lands second
 * calls setupBillingVisibility, which may call selectTab. onResume registers application-level
 * listeners that rerun init after a purchase, and onDestroy clears them.
 */
package br.com.bravenia.profile.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import br.com.bravenia.core.utils.BraveniaApp
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.profile.R
import br.com.bravenia.profile.view.viewmodel.SubscriptionPlanViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.UUID

/**
 * Nearly every step reads views through view!!, so each method here expects to run while the
 * fragment's view exists, between onViewCreated and the view's destruction.
 */
class SubscriptionPlanFragment: Fragment() {

    /**
     * Assigned in onViewCreated before init binds the purchase handlers, so the handlers that log
     * to it can only fire after it is set.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Resolved lazily through Koin on first access; init is the first place that touches it.
     */
    private val subscriptionPlanViewModel: SubscriptionPlanViewModel by viewModel()

    /**
     * Flag para controlar qual aba está selecionada.
     * true = aba BraveNia selecionada
     * false = aba Google selecionada
     */
    private var isBraveNiaTabSelected: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is not attached here; the fragment manager attaches it, and every
        // findViewById in this class searches this tree.
        return inflater.inflate(R.layout.fragment_subscription_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        setupActionBar("Planos")
        // init must come after the analytics assignment because the click handlers it binds log to
        // firebaseAnalytics.
        init()
    }

    /**
     * Also called from the purchase listener set in onResume. Each pass replaces texts and click
     * listeners with equal ones and reissues the requests, so the layout is redrawn from the
     * latest user and billing data.
     */
    fun init() {
        // Html.fromHtml turns the inline font tags into colored spans, so only the marked words
        // take the accent color while the rest keeps the TextView's own color.
        view!!
            .findViewById<TextView>(R.id.label_user_free_2).text =
            Html.fromHtml(
            "Conheça as vantagens de assinar o <font color=\"#FF6D21\">EmÁudio</font>"
        )
        view!!
            .findViewById<TextView>(R.id.label_user_free).text =
            Html.fromHtml(
            "Entenda a assinatura:"
        )
        view!!
            .findViewById<TextView>(R.id.label_user_audio_advantages).text =
            Html.fromHtml("Vantagens de se tornar usuário <font color=\"#FF6D21\">Áudio+Texto:</font>")

        view!!
            .findViewById<TextView>(R.id.label_user_audio).text =
            Html.fromHtml("Só<font color=\"#FF6D21\">Áudio</font>")

        view!!
            .findViewById<TextView>(R.id.label_user_audio_desc).text =
            Html.fromHtml(
                "Faça um <font color=\"#FF6D21\">upgrade</font> da sua assinatura para aproveitar todas as vantagens do plano <font color=\"#FFFFFF\">Áudio</font><font color=\"#FF6D21\">+Texto!</font>")


        view!!
            .findViewById<TextView>(R.id.label_user_full).text =
            Html.fromHtml(
                "Áudio<font color=\"#FF6D21\">+Texto</font>")
        view!!
            .findViewById<TextView>(R.id.label_user_full_advantages).text =
            Html.fromHtml(
                "Conheça todas as vantagens que você acaba de <font color=\"#FF6D21\">desbloquear!</font>")

        view!!
            .findViewById<TextView>(R.id.label_user_free_desc).text =
            Html.fromHtml(
                "Torne-se usuário <font color=\"#FF6D21\">premium</font> e desbloqueie agora todo o conteúdo " +
                        "do <font color=\"#FF6D21\">EmÁudio</font> para você estudar sem limitações:")
        // Gets the same text as label_user_free_desc, so switching between the two payment tabs
        // leaves the description unchanged.
        view!!
            .findViewById<TextView>(R.id.label_user_free_desc_google).text =
            Html.fromHtml(
                "Torne-se usuário <font color=\"#FF6D21\">premium</font> e desbloqueie agora todo o conteúdo " +
                        "do <font color=\"#FF6D21\">EmÁudio</font> para você estudar sem limitações:")

        // Configura os listeners das abas
        setupTabListeners()

        //---------------------------------------------------------
        // 1) GOOGLE BILLING
        //---------------------------------------------------------
        view!!
            .findViewById<ImageView>(R.id.card_free_user_google).setOnClickListener {
            // Both Play cards run this same flow; the getIsBrazilDevice callback below decides
            // which of the two is visible, and only the price text differs between them.
            val appInstance = activity?.application as BraveniaApp

            activity?.let {
                // playSubscription receives the hosting activity; the let skips the call when the
                // fragment currently has no activity.
                appInstance.playSubscription(it)
            }
        }
        view!!
            .findViewById<ImageView>(R.id.card_free_user_google_global).setOnClickListener {
            val appInstance = activity?.application as BraveniaApp

            activity?.let {
                appInstance.playSubscription(it)
            }
        }

        //---------------------------------------------------------
        // 2) Pagar.me
        //---------------------------------------------------------
        view!!
            .findViewById<ImageView>(R.id.card_free_user).setOnClickListener {
                // Each tap builds a fresh bundle with a new random UUID as transaction id, so
                // repeated taps are logged as distinct purchases, each with the fixed value 90.00
                // BRL and zero tax and shipping.
                val params = Bundle().apply {
                    putString(FirebaseAnalytics.Param.TRANSACTION_ID, UUID.randomUUID().toString())
                    putString(FirebaseAnalytics.Param.AFFILIATION, "BraveNia Android App")
                    putString(FirebaseAnalytics.Param.CURRENCY, "BRL")
                    putDouble(FirebaseAnalytics.Param.VALUE, 90.00)
                    putDouble(FirebaseAnalytics.Param.TAX, 0.00)
                    putDouble(FirebaseAnalytics.Param.SHIPPING, 0.00)

                    // Add a coupon field to handle cases where no coupon is used
                    putString(FirebaseAnalytics.Param.COUPON, "")
                }
                // The event is logged before the token is requested, so it is recorded even when
                // no checkout page ends up opening.
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params)
                // The token arrives through a callback; a null token ends the flow without opening
                // anything.
                subscriptionPlanViewModel.getJwtToken { jwtToken ->
                    jwtToken?.let {
                        // The token is embedded in the path of the checkout URL, followed by a
                        // fixed utm_source query parameter.
                        val url = "https://plans.example/app/login/$jwtToken?utm_source=app_planos"
                        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // ACTION_VIEW hands the URL to whichever installed app handles it,
                        // normally the browser, leaving this fragment in the back stack.
                        startActivity(webIntent)
                    }
                }
        }
        // Repeats the card_free_user handler exactly, so a tap on this card logs the same event
        // and opens the same checkout.
        view!!
            .findViewById<ImageView>(R.id.card_audio_user).setOnClickListener {
                val params = Bundle().apply {
                    putString(FirebaseAnalytics.Param.TRANSACTION_ID, UUID.randomUUID().toString())
                    putString(FirebaseAnalytics.Param.AFFILIATION, "BraveNia Android App")
                    putString(FirebaseAnalytics.Param.CURRENCY, "BRL")
                    putDouble(FirebaseAnalytics.Param.VALUE, 90.00)
                    putDouble(FirebaseAnalytics.Param.TAX, 0.00)
                    putDouble(FirebaseAnalytics.Param.SHIPPING, 0.00)

                    // Add a coupon field to handle cases where no coupon is used
                    putString(FirebaseAnalytics.Param.COUPON, "")
                }
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params)
                subscriptionPlanViewModel.getJwtToken { jwtToken ->
                    jwtToken?.let {
                        val url = "https://plans.example/app/login/$jwtToken?utm_source=app_planos"
                        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(webIntent)
                    }
                }
        }
        //---------------------------------------------------------
        // LÓGICA DE LOADING E ERRO
        //---------------------------------------------------------
        subscriptionPlanViewModel.error.observe(viewLifecycleOwner, errorObserver())
        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // rather than when the fragment is.
        subscriptionPlanViewModel.loading.observe(viewLifecycleOwner, loadingObserver())

        // Armazena temporariamente a configuração de billing
        var billingConfig: Pair<Boolean, Boolean>? = null
        // These two locals are captured by the getBilling and getuser callbacks. Each callback
        // writes its own value and checks the other's, so the billing layout is applied by
        // whichever answer arrives second.
        var userPremium: Boolean? = null

        // Example: billing arrives first with (true, false) while userPremium is still null, so
        // only billingConfig is stored. When getuser then reports premium false, its else branch
        // reads the stored pair and calls setupBillingVisibility(true, false).
        subscriptionPlanViewModel.getBilling { billingData ->
            billingData?.let {
                billingConfig = Pair(it.use_pagarme, it.use_play_billing)
                userPremium?.let { premium ->
                    if(premium == false) {
                        // Reached only when the user callback has already run and reported a free
                        // user; for premium users the billing flags are never applied here.
                        setupBillingVisibility(it.use_pagarme, it.use_play_billing)
                    }
                }
            }
        }
        // In the opposite order, a free user arriving first only makes layout_user_free visible.
        // The later billing callback then applies the flags, because userPremium is by then false.
        subscriptionPlanViewModel.getuser { user->
            user?.let { userData->
                userPremium = userData.premium
                // For premium users the tab bar, the Google tab content and both purchase scroll
                // views are hidden and tab_content_bravenia is shown, whatever the billing flags
                // say.
                if(userData.premium){
                    view!!
                        .findViewById<LinearLayout>(R.id.tabs_container).visibility = View.GONE

                    view!!
                        .findViewById<LinearLayout>(R.id.tab_content_google).visibility = View.GONE
                    view!!
                        .findViewById<LinearLayout>(R.id.tab_content_bravenia).visibility = View.VISIBLE

                    view!!
                        .findViewById<ScrollView>(R.id.layout_user_free).visibility = View.GONE
                    view!!
                        .findViewById<ScrollView>(R.id.layout_user_free_google).visibility = View.GONE
                    // A null permissions list counts as lacking "subtitle", so such users get
                    // layout_user_audio, while holders of "subtitle" get layout_user_full. Only
                    // one of the two is set here; the other keeps its layout-defined visibility.
                    if(userData.permissions?.contains("subtitle") == true) {
                        view!!
                            .findViewById<ScrollView>(R.id.layout_user_full).visibility = View.VISIBLE
                    } else {
                        view!!
                            .findViewById<ScrollView>(R.id.layout_user_audio).visibility = View.VISIBLE
                    }
                    // A missing expiration date is treated as lifetime as well, so the formatter
                    // below is only reached with a non-null date.
                    if (userData.isPerpetual == true || userData.planExpiration == null) {
                        view!!
                            .findViewById<TextView>(R.id.label_user_audio_expiration).text = "VITALíCIO"
                        view!!
                            .findViewById<TextView>(R.id.label_user_full_expiration).text = "VITALíCIO"
                    } else {
                        // Both labels get the same text since only one plan layout is shown. The
                        // pattern gives day/month/four-digit year, and SimpleDateFormat uses the
                        // device's default locale.
                        view!!
                            .findViewById<TextView>(R.id.label_user_audio_expiration).text =
                            SimpleDateFormat("dd/MM/yyyy").format(userData.planExpiration)
                        view!!
                            .findViewById<TextView>(R.id.label_user_full_expiration).text =
                            SimpleDateFormat("dd/MM/yyyy").format(userData.planExpiration)

                    }
                } else {
                    // Free users see the purchase scroll view; which payment tabs it offers
                    // depends on the billing flags.
                    view!!
                        .findViewById<ScrollView>(R.id.layout_user_free).visibility = View.VISIBLE
                    // Null means getBilling has not answered yet; its own callback applies the
                    // flags once it does.
                    billingConfig?.let{ (pagarme, playBilling) ->
                        setupBillingVisibility(pagarme, playBilling)
                    }
                }
            }
        }
        // Independent of the user and billing callbacks: it only toggles the two Play cards and
        // the shared price label, so it may finish in any order relative to them.
        subscriptionPlanViewModel.getIsBrazilDevice { isBrazil ->
            if (isBrazil) {
                // On a Brazil device the local Play card is shown with the installment text;
                // otherwise the global card and the full-year text are used, so exactly one card
                // is visible either way.
                view!!
                    .findViewById<ImageView>(R.id.card_free_user_google).visibility = View.VISIBLE
                view!!
                    .findViewById<ImageView>(R.id.card_free_user_google_global).visibility = View.GONE
                view!!
                    .findViewById<TextView>(R.id.txt_global_price).text = "Assinatura anual de 12x 34,90"
            }
            else {
                view!!
                    .findViewById<ImageView>(R.id.card_free_user_google).visibility = View.GONE
                view!!
                    .findViewById<ImageView>(R.id.card_free_user_google_global).visibility = View.VISIBLE
                view!!
                    .findViewById<TextView>(R.id.txt_global_price).text = "Assinatura anual de 418,80"
            }
        }
    }

    /**
     * Configura os listeners dos botões de aba
     */
    private fun setupTabListeners() {
        // Aba BraveNia
        view!!
            .findViewById<Button>(R.id.tab_bravenia).setOnClickListener {
            // Tab buttons only switch the visible content; they do not change which billing flags
            // were applied.
            selectTab(isBraveNia = true)
        }

        // Aba Google
        view!!
            .findViewById<Button>(R.id.tab_google).setOnClickListener {
            selectTab(isBraveNia = false)
        }
    }

    /**
     * Seleciona a aba correspondente e atualiza a UI
     *
     * @param isBraveNia true para aba BraveNia, false para aba Google
     */
    private fun selectTab(isBraveNia: Boolean) {
        // Stores the current selection; the drawables and content visibility set below are what
        // the user actually sees.
        isBraveNiaTabSelected = isBraveNia

        // Each branch sets both button backgrounds and both content containers, so the result
        // depends only on isBraveNia and not on the previous selection.
        if (isBraveNia) {
            // Aba BraveNia selecionada
            view!!
                .findViewById<Button>(R.id.tab_bravenia).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.tab_button_selected)

            view!!
                .findViewById<Button>(R.id.tab_google).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.tab_button_unselected)

            // Mostra conteúdo da aba BraveNia e esconde o de Google
            view!!
                .findViewById<LinearLayout>(R.id.tab_content_bravenia).visibility = View.VISIBLE
            view!!
                .findViewById<LinearLayout>(R.id.tab_content_google).visibility = View.GONE
        } else {
            // Aba Google selecionada
            view!!
                .findViewById<Button>(R.id.tab_bravenia).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.tab_button_unselected)

            view!!
                .findViewById<Button>(R.id.tab_google).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.tab_button_selected)

            // Mostra conteúdo da aba Google e esconde o de BraveNia
            view!!
                .findViewById<LinearLayout>(R.id.tab_content_bravenia).visibility = View.GONE
            view!!
                .findViewById<LinearLayout>(R.id.tab_content_google).visibility = View.VISIBLE
        }
    }

    /**
     * Configura a visibilidade dos elementos baseado nas configurações de billing
     *
     * Regras:
     * 1. Se as duas opções (pagarme e playBilling) dão true, mostrar as abas
     * 2. Se uma false e outra true, mostrar apenas o layout da true, sem abas
     * 3. Se ambas false, mostrar o pagarme por padrão, sem abas
     *
     * @param usePagarme Se deve usar Pagar.me como método de pagamento
     * @param usePlayBilling Se deve usar Google Play Billing como método de pagamento
     */
    fun setupBillingVisibility(usePagarme: Boolean, usePlayBilling: Boolean) {
        // CASO 1: Ambas opções true - mostra as abas
        if (usePagarme && usePlayBilling) {
            // Mostra o container de abas
            view!!
                .findViewById<LinearLayout>(R.id.tabs_container).visibility = View.VISIBLE

            // Garante que os botões de aba estão visíveis
            view!!
                .findViewById<Button>(R.id.tab_bravenia).visibility = View.VISIBLE
            // Set visible explicitly because the single-option branches below set both buttons to
            // GONE, and an earlier init pass may have left them hidden.
            view!!
                .findViewById<Button>(R.id.tab_google).visibility = View.VISIBLE

            // Seleciona BraveNia por padrão
            selectTab(isBraveNia = true)
        }
        // CASOS 2 e 3: sem abas
        else {
            // Esconde o container de abas
            view!!
                .findViewById<LinearLayout>(R.id.tabs_container).visibility = View.GONE

            // Se usePagarme é true e usePlayBilling é false
            if (usePagarme && !usePlayBilling) {
                // Esconde completamente as abas
                view!!
                    .findViewById<Button>(R.id.tab_bravenia).visibility = View.GONE
                // Example: (true, false) lands here, and (false, false) falls to the last branch
                // with the same result, so tab_content_bravenia is shown whenever Play billing is
                // not the only option.
                view!!
                    .findViewById<Button>(R.id.tab_google).visibility = View.GONE

                // Mostra apenas o conteúdo do Pagar.me
                view!!
                    .findViewById<LinearLayout>(R.id.tab_content_bravenia).visibility = View.VISIBLE
                view!!
                    .findViewById<LinearLayout>(R.id.tab_content_google).visibility = View.GONE
            }
            // Se usePagarme é false e usePlayBilling é true
            else if (!usePagarme && usePlayBilling) {
                // Esconde completamente as abas
                view!!
                    .findViewById<Button>(R.id.tab_bravenia).visibility = View.GONE
                view!!
                    .findViewById<Button>(R.id.tab_google).visibility = View.GONE

                // Mostra apenas o conteúdo do Google Play Billing
                view!!
                    .findViewById<LinearLayout>(R.id.tab_content_bravenia).visibility = View.GONE
                // Only when Play billing is the sole option is tab_content_google shown on its
                // own.
                view!!
                    .findViewById<LinearLayout>(R.id.tab_content_google).visibility = View.VISIBLE
            }
            // CASO 3: Ambas false - mostra o pagarme por padrão
            else {
                // Esconde completamente as abas
                view!!
                    .findViewById<Button>(R.id.tab_bravenia).visibility = View.GONE
                // This branch sets the same visibility as the usePagarme-only branch, which makes
                // both-false behave like usePagarme alone.
                view!!
                    .findViewById<Button>(R.id.tab_google).visibility = View.GONE

                // Mostra o conteúdo do Pagar.me
                view!!
                    .findViewById<LinearLayout>(R.id.tab_content_bravenia).visibility = View.VISIBLE
                view!!
                    .findViewById<LinearLayout>(R.id.tab_content_google).visibility = View.GONE
            }
        }
    }

    // ------------------------------------------------------------------------
    //     RESUME / DESTROY para setar/limpar listeners do Google Billing
    // ------------------------------------------------------------------------
    override fun onResume() {
        super.onResume()
        // Cast to a nullable type, so a missing activity yields null and both registrations are
        // skipped.
        val appInstance = activity?.application as BraveniaApp?
        appInstance?.setPurchaseListener {
            // After a purchase the whole of init runs again, refetching user and billing data so
            // the screen can switch from purchase options to the plan view.
            init()
        }
        appInstance?.setNoProductsAvaiableListener {
            // Runs when the application reports that no products are available; the message tells
            // the user the product is unavailable in their country.
            showMessage("Esse produto não está disponível no seu país!")
        }
    }

    override fun onDestroy() {
        val appInstance = activity?.application as BraveniaApp?
        appInstance?.setPurchaseListener(null)
        appInstance?.setNoProductsAvaiableListener(null)
        super.onDestroy()
    }
}
