/*
 * Reads the stored player config from the DAO and returns a default-constructed PlayerConfig
 * whenever the DAO gives null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.PlayerConfigDao
import br.com.bravenia.io.data.database.model.PlayerConfig

internal class GetPlayerConfigUseCaseImpl(
    private val playerConfigDao: PlayerConfigDao
) : GetPlayerConfigUseCase {
    override suspend fun execute() =
        playerConfigDao.getPlayerConfig() ?: PlayerConfig()
}
