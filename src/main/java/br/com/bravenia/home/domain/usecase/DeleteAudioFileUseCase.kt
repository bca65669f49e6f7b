/*
 * Declares deleting an audio's file by id, returning an optional audio with dependencies.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

interface DeleteAudioFileUseCase {

    suspend fun execute(audioId: Long): AudioWithDependencies?
}
