/*
 * Declares a suspending search by term whose result may be a null Search.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.Search

interface SearchUseCase {
    suspend fun execute(term:String): Search?
}
