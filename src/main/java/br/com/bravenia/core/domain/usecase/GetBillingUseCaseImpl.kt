/*
 * Decides which payment options to offer. It starts from the locally stored billing flags, or a
 * default of Play Billing only. When the API is reachable, it replaces them with the `/v1/billing`
 * answer and writes that answer back to the local table. It then forces Play Billing only when the
 * device looks like an emulator or the user is judged to be outside Brazil. Country comes from the
 * device locale, overridden by a `/v1/auth/geoip` lookup.
 */
package br.com.bravenia.core.domain.usecase

import android.os.Build
import br.com.bravenia.io.data.api.BillingApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.dao.BillingDao
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import com.google.gson.reflect.TypeToken
import java.util.Locale

class GetBillingUseCaseImpl constructor(
    private val systemApi: SystemApi,
    val billingApi: BillingApi,
    val billingDao: BillingDao,
    val getCacheUseCase: GetCacheUseCase,
    private val userApi: UserApi
) : GetBillingUseCase {

    override suspend fun execute(): Billing {
        // The local copy is read first, so a result exists even when the API cannot be reached.
        // With an empty table the default is id 1, Play Billing on, Pagarme off.
        var billing: Billing? =
            billingDao.getBilling()?.let { Billing(it.id, it.usePlayBilling, it.usePagarme) }
                ?: Billing(
                    1,
                    use_play_billing = true,
                    use_pagarme = false
                )

        if (systemApi.canAccessApi()) {
            notThrowException {
                billing = http(
                    getCacheUseCase = getCacheUseCase,
                    type = object : TypeToken<Billing>() {}.type,
                    method = "GET",
                    path = "/v1/billing"
                ) {
                    billingApi.getBilling()
                }

                billing?.let {
                    // The table is cleared before the insert so it holds only the latest server
                    // record.
                    billingDao.deleteAllBilling()
                    billingDao.persistBilling(
                        br.com.bravenia.io.data.database.model.Billing(
                            it.id,
                            it.use_play_billing,
                            it.use_pagarme
                        )
                    )
                }
            }
        }

        val fromBrazil = isFromBrazil(userApi, getCacheUseCase)
        val isEmulated = isRunningOnEmulator()

        // Outside Brazil or on an emulator only Play Billing is offered
        if (isEmulated || !fromBrazil) {
            // `copy` keeps the id from the server or local record and overrides only the two
            // flags.
            billing = billing?.copy(use_play_billing = true, use_pagarme = false)
                ?: Billing(1, use_play_billing = true, use_pagarme = false)
        }
        return billing!!
    }

    private suspend fun isFromBrazil(
        userApi: UserApi,
        getCacheUseCase: GetCacheUseCase
    ): Boolean {
        // The locale country is the fallback, compared case-insensitively. A non-null geoip answer
        // replaces it; for example, locale BR with geoip US gives false.
        var isFromBrazil: Boolean = Locale.getDefault().country.equals("BR", true)
        notThrowException {
           val countryCode = http(
                getCacheUseCase = getCacheUseCase,
                type = object : TypeToken<String>() {}.type,
                method = "GET",
                path = "/v1/auth/geoip"
            ) {
                userApi.getGeoip()
            }

            countryCode?.let {
                isFromBrazil = countryCode.equals("BR", true)
            }
        }
        return isFromBrazil
    }

    private suspend fun isRunningOnEmulator(): Boolean {
        val fp = Build.FINGERPRINT
        val model = Build.MODEL
        val product = Build.PRODUCT
        val brand = Build.BRAND
        val device = Build.DEVICE
        val manufacturer = Build.MANUFACTURER
        // Checks run in order, and the first matching `Build` property returns true. A device
        // matching none falls through to the product comparison.
        if (fp.startsWith("generic") || fp.startsWith("unknown")) {
            return true
        } else if (model.contains("google_sdk")
            || model.contains("Emulator")
            || model.contains("Android SDK built for x86")
        ) {
            return true
        } else if (manufacturer.contains("Genymotion")) {
            return true
        } else if (brand.startsWith("generic") && device.startsWith("generic")) {
            return true
        } else {
            return product == "google_sdk"
        }
    }
}
