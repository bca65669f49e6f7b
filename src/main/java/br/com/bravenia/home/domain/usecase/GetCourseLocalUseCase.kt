/*
 * Contract for reading a stored course with its dependencies by id.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

interface GetCourseLocalUseCase {
    suspend fun execute(id: Long): CourseWithDependencies
}
