/*
 * Loads a course as a flow that first emits whatever the local database holds for the id and then,
 * when the API is reachable, refreshes that data from the server and emits the stored course
 * again. The refresh runs inside notThrowException and fetches the course and its per-module
 * progress through the http helper, which also receives getCacheUseCase, a Gson type, a method and
 * a path. Its database writes follow a fixed order: delete the course's modules, persist each
 * module with its progress merged in, persist the author, then persist the course row.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.CourseApi
import br.com.bravenia.io.data.api.ProgressApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.usecase.GetCacheUseCase

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetCourseUseCaseImpl(
    private val courseApi: CourseApi,
    private val authorDao: AuthorDao,
    private val courseDao: CourseDao,
    private val moduleDao: ModuleDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi,
    private val getCacheUseCase: GetCacheUseCase,
    private val progressApi: ProgressApi,
) : GetCourseUseCase {

    /**
     * A collector gets one value when the API check fails and up to two otherwise, and the first
     * value comes from the DAO before any network call.
     */
    override suspend fun execute(id: Long): Flow<CourseWithDependencies?> {
        return flow {
            emit(courseDao.getCourse(id))
            // When this check is false the flow completes after the single local emission.
            if (canAccessApi(systemApi)) {
                notThrowException {
                    val course = http<br.com.bravenia.io.data.api.model.Course>(
                        getCacheUseCase = getCacheUseCase,
                        type = object : TypeToken<br.com.bravenia.io.data.api.model.Course>() {}.type,
                        method = "GET",
                        path = "/v1/course/$id"
                    ) {
                        courseApi.getCourse(id)
                    }

                    // Progress is fetched separately from the course, so when this result is null
                    // every module is stored with progress 0.
                    val moduleProgress = http<ArrayList<br.com.bravenia.io.data.api.model.ModuleProgress>>(
                        getCacheUseCase = getCacheUseCase,
                        type = object : TypeToken<ArrayList<br.com.bravenia.io.data.api.model.ModuleProgress>>() {}.type,
                        method = "GET",
                        path = "/v1/progress/course/$id"
                    ) {
                        progressApi.getModuleProgress(id)
                    }

                    // When the course result is null nothing is written, but the second emission
                    // below still runs and repeats the local data.
                    if (course != null) {

                        // Clearing the course's modules first means the stored set afterwards
                        // matches course.modules, so a module the server no longer lists does not
                        // linger.
                        moduleDao.deleteModulesOfCourse(course.id)

                        course.modules.forEach {

                            // For example, module id 7 with a progress entry {moduleId 7, progress
                            // 40} gets 40, while a missing entry or a null list gives 0L; with
                            // duplicate entries firstOrNull keeps the first.
                            val progress = moduleProgress?.firstOrNull { module -> module.moduleId == it.id }?.progress ?: 0L

                            val module = Module(
                                idModule = it.id,
                                name = it.name,
                                title = it.title,
                                description = it.description,
                                free = it.is_free,
                                color = it.color.hex_value,
                                order = it.order,
                                idCourseModule = course.id,
                                duration = it.duration,
                                userProgress = progress,
                                link1 = it.link1,
                                link2 = it.link2,
                                link3 = it.link3,
                                link4 = it.link4,
                                podcastMode = it.podcastMode,
                                image = it.image
                            )

                            moduleDao.persistModule(module)
                        }

                        // The author image download is requested before the author row is written.
                        downloadImageUseCase.execute(course.author.image)

                        val author = Author(
                            idAuthor = course.author.id,
                            createdIn = course.author.created,
                            modifiedIn = course.author.modified,
                            name = course.author.name,
                            image = course.author.image
                        )

                        // The author row is stored before the course row that refers to it through
                        // idAuthorCourse.
                        authorDao.persistAuthor(author)

                        val courseEntity = br.com.bravenia.io.data.database.model.Course(
                            idCourse = course.id,
                            title = course.title,
                            createdIn = course.created,
                            modifiedIn = course.modified,
                            idAuthorCourse = course.author.id
                        )

                        courseDao.persistCourse(courseEntity)
                    }

                    // This second emission re-reads the database, so it reflects the rows written
                    // above.
                    emit(courseDao.getCourse(id))
                }
            }
        }
    }
}
