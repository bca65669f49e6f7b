/*
 * Contract for getting a course by id as a flow of nullable values.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

import kotlinx.coroutines.flow.Flow

interface GetCourseUseCase {
    suspend fun execute(id: Long): Flow<CourseWithDependencies?>
}
