/*
 * Decides whether the device counts as Brazilian: the country must be Brazil and the device must
 * not look like an emulator. The country is first guessed from the default locale, ignoring case,
 * and then replaced by the geoip endpoint's answer when one comes back. Each check runs inside a
 * notThrowException block with its result set before the block, so an unfinished block leaves
 * false for the whole use case and the locale guess for the country.
 */
package br.com.bravenia.core.domain.usecase

import android.os.Build
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import com.google.gson.reflect.TypeToken
import java.util.Locale

class IsBrazilDeviceUseCaseImpl(
    private val getCacheUseCase: GetCacheUseCase,
    private val userApi: UserApi
) : IsBrazilDeviceUseCase {

    override suspend fun execute(): Boolean {
        var result = false
        notThrowException {
            result = isFromBrazil(
                userApi = userApi,
                getCacheUseCase = getCacheUseCase
            ) && !isRunningOnEmulator()
        }
        return result
    }

    private suspend fun isFromBrazil(userApi: UserApi, getCacheUseCase: GetCacheUseCase): Boolean {
        var result = Locale.getDefault().country.equals("BR", true)
        notThrowException {
            val type = object: TypeToken<String>() {}.type
            val response = http(
                getCacheUseCase = getCacheUseCase,
                type = type,
                method = "GET",
                path = "/v1/auth/geoip"
            ) { userApi.getGeoip() }
            // Without a geoip answer the locale-based guess is kept
            if (response != null) {
                result = response.equals("BR", ignoreCase = true)
            }
        }
        return result
    }

    private fun isRunningOnEmulator(): Boolean {
        // Because && binds tighter than ||, the brand and device prefixes count only together, so
        // a generic brand alone does not mark an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith(
            "unknown"
        ) ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") ||
                "google_sdk" == Build.PRODUCT
    }
}
