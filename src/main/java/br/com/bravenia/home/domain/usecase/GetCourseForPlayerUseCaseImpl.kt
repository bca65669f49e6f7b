/*
 * Loads one course for the player from the local database, first refreshing that copy from the
 * remote API when canAccessApi on the system API is true. The fetch goes through the http helper
 * with the cache use case, a Gson type token and the request path. A non-null response replaces
 * the course's stored modules, downloads the author image, and persists the author and course
 * rows. Both branches end with the same local read, so without API access callers get whatever was
 * last stored.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.CourseApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Course
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.Author as AuthorDTO
import br.com.bravenia.io.data.database.model.Course as CourseDTO
import br.com.bravenia.io.data.database.model.Module as ModuleDTO
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.usecase.GetCacheUseCase

import com.google.gson.reflect.TypeToken

class GetCourseForPlayerUseCaseImpl(
    private val courseApi: CourseApi,
    private val authorDao: AuthorDao,
    private val courseDao: CourseDao,
    private val moduleDao: ModuleDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi,
    private val getCacheUseCase: GetCacheUseCase
) : GetCourseForPlayerUseCase {
    /**
     * The result is whatever courseDao.getCourse returns for this id, so it can be null when
     * nothing is stored.
     */
    override suspend fun execute(id: Long): CourseWithDependencies? {
        return if (systemApi.canAccessApi()) {
            // Refresh the local copy of the course before reading it back
            val course = http(
                getCacheUseCase = getCacheUseCase,
                type = object : TypeToken<Course>() {}.type,
                method = "GET",
                path = "/v1/course/$id"
            ) { courseApi.getCourse(id) }
            // A null fetch result skips every write, leaving previously stored rows as they were
            // before the local read.
            if (course != null) {
                // Deleting first keeps modules removed on the server from lingering; the delete is
                // keyed by the response's course id rather than the requested id.
                moduleDao.deleteModulesOfCourse(course.id)
                // Each module row gets idCourseModule set to the course id, and only the hex value
                // of its color is kept.
                course.modules.forEach { module ->
                    moduleDao.persistModule(
                        ModuleDTO(
                            idModule = module.id,
                            name = module.name,
                            title = module.title,
                            description = module.description,
                            free = module.is_free,
                            color = module.color.hex_value,
                            order = module.order,
                            idCourseModule = course.id,
                            link1 = module.link1,
                            link2 = module.link2,
                            link3 = module.link3,
                            link4 = module.link4,
                            podcastMode = module.podcastMode,
                            image = module.image
                        )
                    )
                }
                // The image download runs before the author and course writes, so if it throws
                // those rows are not persisted even though the modules already were.
                downloadImageUseCase.execute(course.author.image)
                authorDao.persistAuthor(
                    AuthorDTO(
                        idAuthor = course.author.id,
                        createdIn = course.author.created,
                        modifiedIn = course.author.modified,
                        name = course.author.name,
                        image = course.author.image
                    )
                )
                // idAuthorCourse points at the author row written just above.
                courseDao.persistCourse(
                    CourseDTO(
                        idCourse = course.id,
                        title = course.title,
                        createdIn = course.created,
                        modifiedIn = course.modified,
                        idAuthorCourse = course.author.id
                    )
                )
            }
            // The read uses the requested id, which is the same query the offline branch runs.
            courseDao.getCourse(id)
        } else courseDao.getCourse(id)

    }
}
