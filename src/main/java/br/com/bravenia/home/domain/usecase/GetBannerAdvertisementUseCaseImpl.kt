/*
 * Fetches the banner advertisement list, but only when the system API grants access. The request
 * goes through the shared http helper with the cache use case, GET method and path, inside
 * notThrowException. Any null outcome becomes an empty list.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.BannerAdvertisementApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.BannerAdvertisement
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import com.google.gson.reflect.TypeToken

class GetBannerAdvertisementUseCaseImpl(
    private val systemApi: SystemApi,
    private val getCacheUseCase: GetCacheUseCase,
    private val bannerAdvertisementApi: BannerAdvertisementApi
) : GetBannerAdvertisementUseCase {

    override suspend fun execute(): List<BannerAdvertisement> {
        // Starts null, so callers get an empty list when API access is refused or the wrapped
        // request ends before assigning a list.
        var banners: List<BannerAdvertisement>? = null
        if (systemApi.canAccessApi()) {
            notThrowException {
                // The anonymous TypeToken subclass keeps the generic List<BannerAdvertisement>
                // type, which erasure would otherwise hide, so http gets the full element type.
                val type = object : TypeToken<List<BannerAdvertisement>>() {}.type
                banners = http(
                    getCacheUseCase = getCacheUseCase,
                    type = type,
                    method = "GET",
                    path = "/v1/bannerAdvertisement"
                ) {
                    bannerAdvertisementApi.getBannersAdvertisements()
                }
            }
        }
        return banners ?: emptyList()
    }
}
