/*
 * Contract to load a course with its dependencies by id, or null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

interface GetCourseForPlayerUseCase {
    suspend fun execute(id: Long): CourseWithDependencies?
}
