/*
 * Reads a course with its dependencies directly from the course DAO, with no network step.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

class GetCourseLocalUseCaseImpl(
    private val courseDao: CourseDao
) : GetCourseLocalUseCase {
    /**
     * The !! throws when no course row exists for the id.
     */
    override suspend fun execute(id: Long): CourseWithDependencies = courseDao.getCourse(id)!!
}
