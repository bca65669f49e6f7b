/*
 * Runs a remote search for a term and turns the API results into local model objects grouped in
 * one Search. It first checks API access with canAccessApi, then calls searchApi inside the http
 * wrapper, and returns null if either step fails. It then walks every result entry and gathers
 * tracks, modules and courses into three flat lists. Each track is paired with the audio file that
 * audioDao returns for its id.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.SearchApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Course
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.Search
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class SearchUseCaseImpl(
    private val searchApi: SearchApi,
    private val audioDao: AudioDao,
    private val systemApi: SystemApi
) : SearchUseCase {

    override suspend fun execute(term: String): Search? {
        // Callers get null here, not a Search with empty lists, so a denied check can be told
        // apart from a search with no hits.
        if (!canAccessApi(systemApi, true)) {
            return null
        }

        // A null result from http ends the search with null. An empty list goes on and yields a
        // Search whose three lists are empty.
        val apiSearches = http { searchApi.search(term) } ?: return null

        // These lists build up across all entries of apiSearches, so items from several entries
        // are joined in the order they arrive. For example, entries with 2 and 3 tracks give 5
        // audios.
        val audios = mutableListOf<AudioWithDependencies>()
        val modules = mutableListOf<Module>()
        val courses = mutableListOf<CourseWithDependencies>()

        // Each entry may hold any mix of track, module and course lists, and a null list is
        // skipped. Each track becomes an AudioWithDependencies whose module id comes from
        // audioApi.module.id. Its audio file comes from a separate audioDao.getAudioFile call, so
        // n tracks make n DAO calls.
        apiSearches.forEach { apiSearch ->
            apiSearch.track?.let { tracks ->
                audios.addAll(tracks.map { audioApi ->
                    AudioWithDependencies(
                        audio = Audio(
                            audioApi.id,
                            audioApi.title,
                            audioApi.created,
                            audioApi.modified,
                            audioApi.duration,
                            audioApi.subtitle,
                            audioApi.audio_file,
                            audioApi.featured_order,
                            audioApi.user_played,
                            audioApi.module.id,
                            audioApi.userProgress
                        ),
                        audioFile = audioDao.getAudioFile(id = audioApi.id)
                    )
                })
            }

            // A standalone module takes its course id from moduleApi.course. The !! assertion
            // throws a NullPointerException when that course is null, which ends the whole search.
            apiSearch.module?.forEach { moduleApi ->
                modules.add(
                    Module(
                        moduleApi.id,
                        moduleApi.name,
                        moduleApi.title,
                        moduleApi.description,
                        moduleApi.is_free,
                        moduleApi.color.hex_value,
                        moduleApi.order,
                        moduleApi.course!!.id,
                        moduleApi.duration,
                        moduleApi.userProgress,
                        moduleApi.link1,
                        moduleApi.link2,
                        moduleApi.link3,
                        moduleApi.link4,
                        moduleApi.podcastMode,
                        moduleApi.image
                    )
                )
            }

            // The author id is stored on the Course as a reference. It is also used to build a
            // separate Author from the same nested object.
            apiSearch.course?.forEach { courseApi ->
                val course = Course(
                    courseApi.id,
                    courseApi.title,
                    courseApi.created,
                    courseApi.modified,
                    courseApi.author.id
                )

                val author = Author(
                    courseApi.author.id,
                    courseApi.author.created,
                    courseApi.author.modified,
                    courseApi.author.name,
                    courseApi.author.image
                )

                // Nested modules take courseApi.id as their course id instead of reading a course
                // from the module itself. Each is wrapped with an empty list and two nulls for its
                // other dependencies.
                val modulesCourse = mutableListOf<ModuleWithDependencies>()
                courseApi.modules.forEach { module ->
                    modulesCourse.add(
                        ModuleWithDependencies(
                            Module(
                                module.id,
                                module.name,
                                module.title,
                                module.description,
                                module.is_free,
                                module.color.hex_value,
                                module.order,
                                courseApi.id,
                                module.duration,
                                module.userProgress,
                                module.link1,
                                module.link2,
                                module.link3,
                                module.link4,
                                module.podcastMode,
                                module.image
                            ),
                            emptyList(),
                            null,
                            null
                        )
                    )
                }

                courses.add(
                    CourseWithDependencies(
                        course,
                        author,
                        modulesCourse
                    )
                )
            }
        }

        // The lists are passed in the order audios, modules, courses.
        return Search(
            audios,
            modules,
            courses
        )
    }
}
