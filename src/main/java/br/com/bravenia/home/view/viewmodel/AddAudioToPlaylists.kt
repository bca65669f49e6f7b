/*
 * Adds the audio to each given playlist in order, then runs the callback, even when the list is
 * empty.
 */
package br.com.bravenia.home.view.viewmodel

import br.com.bravenia.io.data.database.model.Audio

suspend fun addAudioToPlaylists(model: HomeViewModel, playlists: List<Long>, audio: Audio, callback: () -> Unit) {
    playlists.forEach { playlistId -> model.addAudioToPlaylistUseCase.execute(playlistId, audio.idAudio) }
    callback()
}
