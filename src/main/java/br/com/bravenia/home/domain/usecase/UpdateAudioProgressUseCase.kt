/*
 * Contract for saving an audio's progress within its module and course.
 */
package br.com.bravenia.home.domain.usecase

interface UpdateAudioProgressUseCase {
    suspend fun execute(audioId: Long, moduleId: Long, courseId: Long, progress: Long)
}
