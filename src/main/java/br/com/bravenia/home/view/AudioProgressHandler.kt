/*
 * Decides whether to save listening progress for an audio, given the player position in
 * milliseconds and the stored Audio row. It marks the audio completed once, near the end. While
 * playing forward it saves only in steps of at least 25 seconds, and it saves at once when the
 * position falls behind the stored value.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

internal class AudioProgressHandler(
    private val activity: HomeActivity,
    private val position: Long,
    private val audio: AudioWithDependencies
) : (Audio) -> Unit {
    override fun invoke(audioDb: Audio) {
        // Listening past 95% of the duration marks the audio as completed
        if (!activity.audioProgressCompleted && position / 1000 >= audio.audio.audioDuration * 0.95) {
            activity.audioProgressCompleted = true
            activity.homeViewModel.updateAudioProgress(
                audio.audio.idAudio,
                audio.audio.idModuleAudio,
                audio.module?.idCourseModule ?: 0,
                audio.audio.audioDuration
            )
        } else if (activity.audioProgressCompleted || audioDb.userProgress <= position / 1000) {
            if (!activity.audioProgressCompleted && position / 1000 - audioDb.userProgress >= 25) {
                activity.homeViewModel.updateAudioProgress(
                    audio.audio.idAudio,
                    audio.audio.idModuleAudio,
                    audio.module?.idCourseModule ?: 0,
                    position / 1000
                )
            }
        } else {
            // Here the stored progress is ahead of the position, as after a rewind, so 60000 over
            // a stored 150 saves 60.
            activity.homeViewModel.updateAudioProgress(
                audio.audio.idAudio,
                audio.audio.idModuleAudio,
                audio.module?.idCourseModule ?: 0,
                position / 1000
            )
        }
    }
}
