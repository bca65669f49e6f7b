/*
 * Fetches the list of advertisements; the call takes no parameters.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Advertisement

interface GetAdvertisementsUseCase {
    suspend fun execute(): List<Advertisement>
}
