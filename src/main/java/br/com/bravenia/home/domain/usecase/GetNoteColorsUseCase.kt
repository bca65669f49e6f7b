package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Color

interface GetNoteColorsUseCase {
    /**
     * Returns the colours that can be chosen for notes, or null when API access is refused.
     */
    suspend fun execute(): List<Color>?
}
