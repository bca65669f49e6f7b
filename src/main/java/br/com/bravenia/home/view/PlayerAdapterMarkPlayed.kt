/*
 * Bridges Audio-based rows to the adapter's two-argument onMarkAudioPlayed callback, which takes
 * an AudioPlayerMedia3 and a flag.
 */
package br.com.bravenia.home.view

import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.io.data.database.model.Audio

/**
 * Same mapping as the not-played handler, always forwarded with isPlayed set to true.
 */
class PlayerAdapterMarkPlayed(private val adapter: HomeActivity.PlayerAdapter) : (Audio) -> Unit {
    override fun invoke(audio: Audio) {
        // The copied played field still holds the Audio's old value; the explicit true argument
        // carries the new state.
        adapter.onMarkAudioPlayed.invoke(
            AudioPlayerMedia3(
                idAudio = audio.idAudio,
                title = audio.title,
                audioDuration = audio.audioDuration,
                audioFile = audio.audioFile,
                order = audio.order,
                played = audio.played,
                idModuleAudio = audio.idModuleAudio
            ),
            true
        )
    }
}
