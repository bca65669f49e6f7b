/*
 * Contract for saving a PlayerConfig through one suspend call.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.PlayerConfig

interface PersistPlayerConfigUseCase {
    suspend fun execute(playerConfig: PlayerConfig)
}
