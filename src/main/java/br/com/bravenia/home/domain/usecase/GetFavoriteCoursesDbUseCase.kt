/*
 * Declares one suspending call that returns a list of CourseWithDependencies.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

interface GetFavoriteCoursesDbUseCase {
    suspend fun execute(): List<CourseWithDependencies>
}
