/*
 * Saves a player configuration by passing it straight to the PlayerConfigDao, with no checks or
 * changes of its own.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.PlayerConfigDao
import br.com.bravenia.io.data.database.model.PlayerConfig

class PersistPlayerConfigUseCaseImpl(
    private val playerConfigDao: PlayerConfigDao
) : PersistPlayerConfigUseCase {

    override suspend fun execute(playerConfig: PlayerConfig) {
        playerConfigDao.persistPlayerConfig(playerConfig)
    }
}
