/*
 * Declares a use case that emits mentor lists as a Flow.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.Mentor
import kotlinx.coroutines.flow.Flow

interface GetMentorsUserCase {
    suspend fun execute(): Flow<List<Mentor>>
}
