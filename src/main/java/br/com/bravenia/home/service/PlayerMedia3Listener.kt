/*
 * Callback interface for receiving player events; three callbacks carry the affected
 * AudioPlayerMedia3 track.
 */
package br.com.bravenia.home.service

interface PlayerMedia3Listener {
    fun onSpeedChanged(speed: Float)
    fun onRepeatModeChanged(repeatMode: Int)
    fun onPlayingChanged(isPlaying: Boolean)
    fun onPlayerReady()

    fun onAudioChanged(audio: AudioPlayerMedia3)

    fun onPlaylistEnded()
    fun onHitMinPlayedPercentage(audio: AudioPlayerMedia3)
    /**
     * Reports a position together with its track and that track's index.
     */
    fun onPositionChanged(
        position: Long,
        audio: AudioPlayerMedia3,
        audioIdx: Int
    )
}
