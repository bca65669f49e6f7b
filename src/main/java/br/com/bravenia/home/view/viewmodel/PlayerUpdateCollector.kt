/*
 * Persists player state changes from a flow of updates. For each update it reads the current
 * player config, replaces the one field that update carries, and writes the whole config back.
 */
package br.com.bravenia.home.view.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// Stores each player update in the persisted player config.
class PlayerUpdateCollector(private val model: HomeViewModel) : FlowCollector<HomeViewModel.PlayerUpdate> {
    override suspend fun emit(update: HomeViewModel.PlayerUpdate) {
        // The when matches by subtype, and any PlayerUpdate subtype not listed falls to else and
        // changes nothing.
        when (update) {
            is HomeViewModel.PlayerUpdate.UpdatePosition -> {
                // Reading the stored config first keeps all other fields, so only the position
                // changes; for example, a stored speed of 1.5 stays 1.5.
                val config = model.getPlayerConfigUseCase.execute().copy(position = update.position)
                model.persistPlayerConfigUseCase.execute(config)
            }
            is HomeViewModel.PlayerUpdate.UpdateAudio -> {
                val config = model.getPlayerConfigUseCase.execute().copy(audioId = update.audioId)
                model.persistPlayerConfigUseCase.execute(config)
            }
            is HomeViewModel.PlayerUpdate.UpdateSpeed -> {
                val config = model.getPlayerConfigUseCase.execute().copy(speed = update.speed)
                model.persistPlayerConfigUseCase.execute(config)
            }
            is HomeViewModel.PlayerUpdate.UpdateRepeatMode -> {
                val config = model.getPlayerConfigUseCase.execute().copy(repeatMode = update.repeatMode)
                model.persistPlayerConfigUseCase.execute(config)
            }
            is HomeViewModel.PlayerUpdate.UpdateSubtitleBrightnessColor -> {
                // The update's brightness value is stored in the subtitleBrightnessColor field.
                val config = model.getPlayerConfigUseCase.execute()
                    .copy(subtitleBrightnessColor = update.brightness)
                model.persistPlayerConfigUseCase.execute(config)
            }
            else -> Unit
        }
    }
}
