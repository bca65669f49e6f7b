/*
 * Loads favorite courses from the local database: it reads the favorite entries, keeps those whose
 * favorite flag is set, and fetches each full course by its id.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

class GetFavoriteCoursesDbUseCaseImpl(
    private val courseDao: CourseDao
) : GetFavoriteCoursesDbUseCase {
    override suspend fun execute(): List<CourseWithDependencies> {
        return courseDao.getCoursesFavorites()!!
            .filter { it.favorite }
            .map { courseDao.getCourse(it.idCourse)!! }
    }
}
