/*
 * Returns a module with its course, author and audios from the local database. It refreshes that
 * data from the server only when the stored copy is not marked downloaded, has no audios, and both
 * API checks pass. On refresh, it fetches the module with its tracks and the played audio ids,
 * merges a played flag into each track, and writes the module, course, author and audios through
 * their DAOs before reading the module again. Every early exit returns the row read at the start,
 * so callers get stored data whenever a refresh is skipped.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.ModuleApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.ModuleWithTracks
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Course
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import com.google.gson.reflect.TypeToken

class GetModuleDbFirstUseCaseImpl(
    internal val moduleApi: ModuleApi,
    private val audioDao: AudioDao,
    private val moduleDao: ModuleDao,
    private val courseDao: CourseDao,
    private val authorDao: AuthorDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi,
    private val getCacheUseCase: GetCacheUseCase
) : GetModuleDbFirstUseCase {

    override suspend fun execute(id: Long): ModuleWithDependencies {
        // The module must already be stored; a missing row makes the !! throw a
        // NullPointerException rather than start a fetch.
        val module = moduleDao.getModule(id)!!

        // A module marked as downloaded is served as stored, so its data is never overwritten
        // here.
        if (module.moduleState?.download == true) return module

        if (!canAccessApi(systemApi)) return module
        // Any stored audio is enough to skip the network, so only modules with no audios are
        // refreshed.
        if (module.audios.isNotEmpty()) return module

        // Like the earlier checks, failing this one returns the stored module; an unreachable
        // server throws.
        if (!canAccessApi(systemApi, true)) return module

        val idCourse = module.course?.course?.idCourse
        // An anonymous TypeToken subclass keeps the generic type at runtime, which Gson needs to
        // turn a cached response into ModuleWithTracks.
        val type = object : TypeToken<ModuleWithTracks>() {}.type
        // When this yields null, the persist block below is skipped and the final read returns the
        // rows already stored.
        var moduleWithTracks: ModuleWithTracks? = http(getCacheUseCase = getCacheUseCase, type = type, method = "GET", path = "/v1/module/$id", idToIgnore = idCourse) {
            moduleApi.getModule(id)
        }

        val audiosPlayed = http {
            moduleApi.getPlayedAudios(id)
        }

        // mark the tracks the user has already played
        moduleWithTracks = moduleWithTracks?.let { item ->
            item.copy(
                tracks = item.tracks?.map {
                    // For played ids [3, 5], tracks 3 and 4 get true and false; a null played list
                    // marks every track as unplayed.
                    it.copy(user_played = audiosPlayed?.contains(it.id) ?: false)
                }
            )
        }

        moduleWithTracks?.let { data ->
            moduleDao.persistModule(
                *data.run {
                    // The course!! throws if the response has no course, before any row in this
                    // block is written.
                    arrayOf(
                        Module(
                            idModule = id,
                            idCourseModule = course!!.id,
                            name = name,
                            image = image,
                            description = description,
                            title = title,
                            order = order,
                            color = color.hex_value,
                            free = is_free,
                            podcastMode = podcastMode,
                            link1 = link1,
                            link2 = link2,
                            link3 = link3,
                            link4 = link4,
                        )
                    )
                }
            )

            data.course?.run {
                courseDao.persistCourse(
                    *arrayOf(
                        Course(
                            idCourse = this.id,
                            idAuthorCourse = author.id,
                            title = title,
                            createdIn = created,
                            modifiedIn = modified
                        )
                    )
                )

                // The author image download runs before the author row is persisted.
                downloadImageUseCase.execute(author.image)

                authorDao.persistAuthor(
                    *arrayOf(
                        author.run {
                            Author(
                                idAuthor = this.id,
                                createdIn = created,
                                modifiedIn = modified,
                                name = name,
                                image = image,
                            )
                        }
                    )
                )
            }

            // Clearing the module's audios before inserting means tracks missing from the response
            // do not remain; this uses the response id, not the requested one.
            audioDao.deleteAudiosOfModule(data.id)

            data.tracks?.forEach {
                // persistAudio gets one single-item array per track, with featured_order stored as
                // the audio order.
                audioDao.persistAudio(
                    *arrayOf(
                        it.run {
                            Audio(
                                idAudio = this.id,
                                idModuleAudio = data.id,
                                title = title,
                                audioDuration = duration,
                                audioFile = audio_file,
                                subtitle = subtitle,
                                createdIn = created,
                                modifiedIn = modified,
                                played = user_played,
                                order = featured_order
                            )
                        }
                    )
                )
            }
        }

        // Reading again returns the freshly persisted module with its relations instead of the
        // copy loaded at the start.
        return moduleDao.getModule(id)!!
    }
}
