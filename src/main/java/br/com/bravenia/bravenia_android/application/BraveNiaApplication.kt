/*
 * Starts the app's process-wide services: Koin dependency injection, a Play Billing client,
 * Firebase analytics and messaging, and the TikTok business SDK. It also implements the
 * BraveniaApp subscription hooks. onCreate has to run first, because the injected use cases
 * resolve from the Koin graph it starts and the billing methods need the client it builds.
 * Purchases reach handlePurchase by two paths, the client's purchase listener and querySubs. Each
 * purchase is parsed from its raw JSON, passed to sendGoogleReceiptUseCase, and then the
 * registered purchase callback is called. Screens register callbacks through the two setters, and
 * playSubscription reports every failure through the no-products callback.
 */
package br.com.bravenia.bravenia_android.application

import android.app.Activity
import android.app.Application
import android.content.Intent
import br.com.bravenia.core.di.coreUseCases
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.IsBrazilDeviceUseCase
import br.com.bravenia.core.domain.usecase.IsUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.SendGoogleReceiptUseCase
import br.com.bravenia.core.domain.usecase.StartAnalyticsUseCase
import br.com.bravenia.core.utils.BraveniaApp
import br.com.bravenia.bravenia_android.di.appModule
import br.com.bravenia.home.di.homeModules
import br.com.bravenia.interest.di.interestFieldModules
import br.com.bravenia.io.data.di.apiModule
import br.com.bravenia.io.data.di.databaseModule
import br.com.bravenia.io.data.di.networkModule
import br.com.bravenia.io.data.di.useCaseModule
import br.com.bravenia.profile.di.profileModule
import br.com.bravenia.register.di.registerModule
import br.com.bravenia.remark.di.remarkModules
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tiktok.TikTokBusinessSdk
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class BraveNiaApplication : Application(), BraveniaApp {

    /**
     * Built in onCreate and null until then, so playSubscription and querySubs do nothing through
     * the safe calls if they run earlier.
     */
    private var billingClient: BillingClient? = null
    /**
     * Called when the product query returns a non-OK result, returns an empty list, or throws, and
     * set through setNoProductsAvaiableListener.
     */
    var noProductsAvaiableListenerInner: (() -> Unit)? = null
    /**
     * Called after a purchase has been passed to sendGoogleReceiptUseCase; handlePurchase catches
     * and ignores any exception it throws.
     */
    var purchaseListenerInner: (() -> Unit)? = null

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Koin resolves these lazily on first access, so none of them may be read before startKoin in
     * onCreate has run.
     */
    val startAnalyticsUseCase: StartAnalyticsUseCase? by inject()
    val getUserLoggedUseCase: GetUserLoggedUseCase? by inject()
    val isUserLoggedUseCase: IsUserLoggedUseCase? by inject()
    val sendGoogleReceiptUseCase: SendGoogleReceiptUseCase? by inject()
    val isBrazilDeviceUseCase: IsBrazilDeviceUseCase? by inject()

    override fun onCreate() {
        super.onCreate()
        // Koin has to start before anything else here, since every injected use case in this class
        // is resolved from these modules.
        startKoin {
            androidLogger()
            androidContext(this@BraveNiaApplication)
            modules(
                databaseModule,
                useCaseModule,
                networkModule,
                apiModule,
                coreUseCases,
                registerModule,
                appModule,
                homeModules,
                profileModule,
                remarkModules,
                interestFieldModules
            )
        }

        // Purchases made in the billing flow arrive in this listener; only an OK result with a
        // non-null list is handled, one purchase at a time.
        billingClient = BillingClient.newBuilder(this)
            .setListener { billingResult, mutableList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                    mutableList != null
                ) {
                    for (purchase in mutableList) {
                        handlePurchase(purchase)
                    }
                }
            }
            .enableAutoServiceReconnection()
            .enablePendingPurchases(
                PendingPurchasesParams
                    .newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .build()
        // Setup and disconnection callbacks do nothing; there is no retry here, and reconnection
        // is left to the automatic service reconnection enabled on the builder.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}

            override fun onBillingServiceDisconnected() {}

        })

        FirebaseApp.initializeApp(this.applicationContext)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics?.setAnalyticsCollectionEnabled(true)

        FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(true)
        FirebaseMessaging.getInstance().subscribeToTopic("bravenia_android_all_users")

        // onCreate runs on the main thread, and this blocks it until the login check and user
        // lookup finish, so the crash and analytics user ids are set before onCreate returns.
        runBlocking {
            isUserLoggedUseCase?.execute()?.let { isLogged ->
                if (isLogged) {
                    val user = getUserLoggedUseCase?.execute()
                    user?.let { u ->
                        Firebase.crashlytics.setUserId("user[${u.idUser}]")
                        mFirebaseAnalytics?.setUserId(u.idUser.toString())
                    }
                }

            }
        }

        startAnalyticsUseCase?.execute()

        // Inicialize o SDK
        try {
            val accessToken = "YOUR_TIKTOK_ACCESS_TOKEN"
            val appId = "br.com.bravenia.bravenia_android"
            val tiktokAppId = "YOUR_TIKTOK_APP_ID"

            val ttConfig =
                TikTokBusinessSdk.TTConfig(this.applicationContext, accessToken).setAppId(appId).setTTAppId(tiktokAppId)
            TikTokBusinessSdk.initializeSdk(ttConfig)
            TikTokBusinessSdk.startTrack()
        } catch (e: Exception) {}
    }

    override fun onTerminate() {
        super.onTerminate()
        // The broadcast is limited to this app's own package, so only its receivers get the
        // kill-all-players action.
        val killAllIntent = Intent("action.kill.all.players")
        killAllIntent.`package` = "br.com.bravenia.bravenia_android"
        sendBroadcast(killAllIntent)
    }

    /**
     * Queries the subscription product named by getPlanId and opens the purchase screen for the
     * first product returned, using the first offer's token or an empty token when it has no
     * offers. The outcome of the purchase comes back through the client listener set in onCreate,
     * not through this method.
     */
    override fun playSubscription(activity: Activity) {
        try {
            val getProducts = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(getPlanId())
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                )
                .build()

            billingClient?.queryProductDetailsAsync(
                getProducts
            ) { billingResult, result ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK response with no products, for example when the plan id is unknown to
                    // the store, is treated the same as a failed query.
                    if (result.productDetailsList.isEmpty()) {
                        noProductsAvaiableListenerInner?.invoke()
                    } else {
                        val productDetailsParams =
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(result.productDetailsList[0])
                                .setOfferToken(
                                    result.productDetailsList[0].subscriptionOfferDetails?.get(0)?.offerToken
                                        ?: ""
                                )
                        val billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(
                                listOf(productDetailsParams.build())
                            )
                            .build()
                        billingClient?.launchBillingFlow(activity, billingFlowParams)
                    }
                } else {
                    noProductsAvaiableListenerInner?.invoke()
                }
            }
        } catch (e: Exception) {
            noProductsAvaiableListenerInner?.invoke()
        }
    }

    /**
     * Reads the subscriptions Play already reports as owned and sends each one through
     * handlePurchase. Every OK call therefore re-sends those receipts and calls the purchase
     * callback again.
     */
    override fun querySubs() {
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { result, mutableList ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in mutableList) {
                    handlePurchase(purchase)
                }
            }
        }
    }

    override fun setPurchaseListener(listener: (() -> Unit)?) {
        purchaseListenerInner = listener
    }

    override fun setNoProductsAvaiableListener(listener: (() -> Unit)?) {
        noProductsAvaiableListenerInner = listener
    }

    /**
     * Blocks the calling thread until the receipt use case returns.
     */
    fun handlePurchase(purchase: Purchase) {
        runBlocking {
            // Fields are read from the raw purchase JSON. Missing string fields become empty
            // strings, and missing numeric or boolean fields stay null.
            val json = purchase.originalJson
            val gson = Gson()
            val jsonObject = gson.fromJson(json, JsonObject::class.java)

            // Extraindo os valores individuais
            val orderId = jsonObject.get("orderId")?.asString ?: ""
            val packageName = jsonObject.get("packageName")?.asString ?: ""
            val productId = jsonObject.get("productId")?.asString ?: ""
            val purchaseTime = jsonObject.get("purchaseTime")?.asLong
            val purchaseState = jsonObject.get("purchaseState")?.asInt
            val purchaseToken = jsonObject.get("purchaseToken")?.asString ?: ""
            val quantity = jsonObject.get("quantity")?.asInt
            val autoRenewing = jsonObject.get("autoRenewing")?.asBoolean
            val acknowledged = jsonObject.get("acknowledged")?.asBoolean

            // Purchases with this product id stop here, so no receipt is sent and the purchase
            // callback is not called.
            if(productId == "teste_play_billing")
                return@runBlocking

            sendGoogleReceiptUseCase?.execute(
                orderId = orderId,
                packageName = packageName,
                productId = productId,
                purchaseTime = purchaseTime,
                purchaseState = purchaseState,
                purchaseToken = purchaseToken,
                quantity = quantity,
                autoRenewing = autoRenewing,
                acknowledged = acknowledged
            )

            try {
                purchaseListenerInner?.invoke()
            } catch (e: Exception) {}
        }
    }

    /**
     * Blocks until the device-region check returns. If the use case is null, the device counts as
     * outside Brazil, and the global plan id is chosen.
     */
    private fun getPlanId(): String {
        var isFromBrazil = false
        runBlocking {
            isFromBrazil = isBrazilDeviceUseCase?.execute() ?: false
        }
        return if(isFromBrazil)
            "premium_audio_text_annual"
        else
            "premium_audio_text_annual_global"
    }
}
