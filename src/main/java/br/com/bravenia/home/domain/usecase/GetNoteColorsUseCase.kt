package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Color

interface GetNoteColorsUseCase {
    /**
     * Returns the colours that can be chosen for notes.
     */
    suspend fun execute(): List<Color>
}
