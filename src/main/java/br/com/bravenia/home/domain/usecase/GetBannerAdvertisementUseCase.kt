/*
 * Contract for fetching banner advertisements as a non-null list.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.BannerAdvertisement

interface GetBannerAdvertisementUseCase {
    suspend fun execute(): List<BannerAdvertisement>
}
