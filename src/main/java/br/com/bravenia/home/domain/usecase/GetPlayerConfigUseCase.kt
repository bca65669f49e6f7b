/*
 * Contract returning a player config; the result is never null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.PlayerConfig

interface GetPlayerConfigUseCase {
    suspend fun execute(): PlayerConfig
}
