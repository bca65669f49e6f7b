/*
 * Pairs an AudioPlayerMedia3 track with a content name string.
 */
package br.com.bravenia.home.service

data class PlayableAudioMedia3(
    val audio: AudioPlayerMedia3,
    val contentName: String
)
