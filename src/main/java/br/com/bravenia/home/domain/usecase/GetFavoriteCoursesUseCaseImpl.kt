/*
 * Builds a flow of the user's favorite courses that emits twice: first from the local database,
 * then again after an optional remote refresh. Between the two emissions, and only when
 * systemApi.canAccessApi() is true, the stored favorite rows are cleared. Each course in the
 * favorites response is then rewritten together with its modules, author, course row and favorite
 * flag. Module progress comes from a separate favorites-progress request and is matched to modules
 * by id.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.FavoriteApi
import br.com.bravenia.io.data.api.ProgressApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.ModuleProgress
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Course
import br.com.bravenia.io.data.database.model.CourseFavorite
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class GetFavoriteCoursesUseCaseImpl(
    private val favoriteApi: FavoriteApi,
    private val courseDao: CourseDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val moduleDao: ModuleDao,
    private val authorDao: AuthorDao,
    private val systemApi: SystemApi,
    private val progressApi: ProgressApi,
    private val getCacheUseCase: GetCacheUseCase
) : GetFavoriteCoursesUseCase {

    /**
     * The flow builder is cold, so both database reads and the refresh run again on every new
     * collection of the returned flow.
     */
    override suspend fun execute(): Flow<List<CourseWithDependencies>> = flow {

        // Keeps only rows with favorite set to true and resolves each one to its course with
        // dependencies; the !! makes a null list, or a favorite whose course id has no course,
        // throw inside the flow.
        emit(
            courseDao
                .getCoursesFavorites()!!
                .filter { it.favorite }
                .map {
                    courseDao.getCourse(it.idCourse)!!
                }
        )

        if (systemApi.canAccessApi()) {
            notThrowException {
                // Runs before either request, so only courses re-persisted by the loop below get a
                // new favorite row here; when coursesResponse is null the loop adds none.
                courseDao.deleteAllCoursesfavorites()

                val coursesResponse = http {
                    favoriteApi.getFavorites()
                }

                val progressResponse = http(
                    getCacheUseCase = getCacheUseCase,
                    type = object : TypeToken<List<ModuleProgress>>() {}.type,
                    method = "GET",
                    path = "/v1/progress/favorites",
                ) { progressApi.getFavoritesProgress() }

                // A course's old modules are deleted before its current ones are written, so
                // modules absent from the response do not stay attached to it.
                coursesResponse?.forEach { courseResponse ->
                    moduleDao.deleteModulesOfCourse(courseResponse.id)

                    courseResponse.modules.forEach { moduleResponse ->
                        val progress = progressResponse?.firstOrNull {
                            // Linear search for each module. If progressResponse is null, or no
                            // entry has a matching moduleId, progress is null and userProgress
                            // falls back to 0; for example, module 7 with no progress entry whose
                            // moduleId is 7 is stored with 0.
                            it.moduleId == moduleResponse.id
                        }

                        moduleDao.persistModule(
                            Module(
                                idModule = moduleResponse.id,
                                name = moduleResponse.name,
                                title = moduleResponse.title,
                                description = moduleResponse.description,
                                free = moduleResponse.is_free,
                                color = moduleResponse.color.hex_value,
                                order = moduleResponse.order,
                                idCourseModule = courseResponse.id,
                                duration = moduleResponse.duration,
                                userProgress = progress?.progress ?: 0,
                                link1 = moduleResponse.link1,
                                link2 = moduleResponse.link2,
                                link3 = moduleResponse.link3,
                                link4 = moduleResponse.link4,
                                podcastMode = moduleResponse.podcastMode,
                                image = moduleResponse.image
                            )
                        )
                    }

                    // The author image is passed to the download use case before the author row
                    // that references it is stored.
                    downloadImageUseCase.execute(courseResponse.author.image)

                    authorDao.persistAuthor(
                        Author(
                            idAuthor = courseResponse.author.id,
                            createdIn = courseResponse.author.created,
                            modifiedIn = courseResponse.author.modified,
                            name = courseResponse.author.name,
                            image = courseResponse.author.image
                        )
                    )

                    // The author is persisted first, so the id stored in idAuthorCourse already
                    // has an author row when the course is written.
                    courseDao.persistCourse(
                        Course(
                            idCourse = courseResponse.id,
                            title = courseResponse.title,
                            createdIn = courseResponse.created,
                            modifiedIn = courseResponse.modified,
                            idAuthorCourse = courseResponse.author.id
                        )
                    )


                    // Always stored with favorite true, so every course from the response passes
                    // the filter in the second emission.
                    courseDao.persistCourseFavorite(
                        CourseFavorite(
                            idCourse = courseResponse.id,
                            favorite = true
                        )
                    )

                }
            }
        }

        // Same query as the first emission, read after the refresh block has finished, so it
        // reflects whatever rows the refresh wrote or deleted.
        emit(
            courseDao
                .getCoursesFavorites()!!
                .filter { it.favorite }
                .map {
                    courseDao.getCourse(it.idCourse)!!
                }
        )

    }
}
