/*
 * Declares a use case that emits favorite course lists as a Flow.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import kotlinx.coroutines.flow.Flow

interface GetFavoriteCoursesUseCase {
    suspend fun execute(): Flow<List<CourseWithDependencies>>
}
