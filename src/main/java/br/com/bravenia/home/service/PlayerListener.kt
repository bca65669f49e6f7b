/*
 * Callback contract through which a player reports playback progress, state changes, speed, repeat
 * mode and the current audio to an implementer.
 */
package br.com.bravenia.home.service

import br.com.bravenia.io.data.database.model.Audio

interface PlayerListener {
    fun onPositionChanged(position: Long)
    fun onPlayingChanged(isPlaying: Boolean)
    fun onPlayerReady()
    fun onPlaylistEnded()
    fun onSpeedChanged(speed: Float)
    fun onHitMinPlayedPercentage(audio: Audio)
    fun onAudioChanged(audio: Audio)
    fun onRepeatModeChanged(repeatMode: Int)
}
