/*
 * Fetches advertisements from the API. It returns an empty list when the API access check fails or
 * the http wrapper gives back null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.AdvertisementApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Advertisement

class GetAdvertisementsUseCaseImpl(
    val advertisementApi: AdvertisementApi,
    private val systemApi: SystemApi
) : GetAdvertisementsUseCase {
    override suspend fun execute(): List<Advertisement> {
        if (!systemApi.canAccessApi(false)) return emptyList()

        // A null from http becomes an empty list, so callers never receive null.
        return http { advertisementApi.getAdvertisements() } ?: emptyList()
    }
}
