/*
 * Lets a player list that works with Audio items call the adapter's onMarkAudioNotPlayed callback,
 * which expects an AudioPlayerMedia3.
 */
package br.com.bravenia.home.view

import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.io.data.database.model.Audio

/**
 * Maps an Audio to AudioPlayerMedia3 and forwards it to onMarkAudioNotPlayed.
 */
class PlayerAdapterMarkNotPlayed(private val adapter: HomeActivity.PlayerAdapter) : (Audio) -> Unit {
    override fun invoke(audio: Audio) {
        // Only the seven fields below are copied. The played field keeps the Audio's current value
        // and is not cleared here.
        adapter.onMarkAudioNotPlayed.invoke(
            AudioPlayerMedia3(
                idAudio = audio.idAudio,
                title = audio.title,
                audioDuration = audio.audioDuration,
                audioFile = audio.audioFile,
                order = audio.order,
                played = audio.played,
                idModuleAudio = audio.idModuleAudio
            )
        )
    }
}
