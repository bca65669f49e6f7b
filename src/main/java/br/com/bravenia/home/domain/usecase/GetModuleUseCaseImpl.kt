/*
 * Streams one module with its course, author and audios as a flow, serving the local database
 * first and then an API refresh. When the API is reachable, three requests supply the module with
 * its tracks, the ids of played audios and per-track progress. These are merged into each track,
 * written through the module, course, author and audio DAOs, and then read back. Persisting must
 * finish before the final read, because the second emission comes from the database, not from the
 * API objects.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.ModuleApi
import br.com.bravenia.io.data.api.ProgressApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.ModuleWithTracks
import br.com.bravenia.io.data.api.model.TrackProgress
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
import kotlinx.coroutines.flow.flow

class GetModuleUseCaseImpl(
    private val moduleApi: ModuleApi,
    private val audioDao: AudioDao,
    private val moduleDao: ModuleDao,
    private val courseDao: CourseDao,
    private val authorDao: AuthorDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi,
    private val getCacheUseCase: GetCacheUseCase,
    private val progressApi: ProgressApi
) : GetModuleUseCase {
    // Emits the stored module first, then refreshes it from the API when it is reachable
    override suspend fun execute(id: Long) = flow<ModuleWithDependencies?> {
        // May be null when the module was never stored, and null is still emitted, so collectors
        // see an empty first value before any refresh.
        val module = moduleDao.getModule(id)
        emit(module)

        if (systemApi.canAccessApi() ) {
            // Every network call and database write of the refresh runs inside this block,
            // including the second emission.
            notThrowException {
                // The stored module's course id goes in as idToIgnore, and it is null when nothing
                // is stored yet.
                val resultApi = http<ModuleWithTracks>(
                    getCacheUseCase = getCacheUseCase,
                    type = object : TypeToken<ModuleWithTracks>() {}.type,
                    method = "GET",
                    path = "/v1/module/$id",
                    idToIgnore = module?.course?.course?.idCourse
                ) {
                    moduleApi.getModule(id)
                }

                // Unlike the other two requests, this one passes no cache arguments, only the API
                // call.
                val played = http<ArrayList<Long>> {
                    moduleApi.getPlayedAudios(id)
                }

                val progress = http<ArrayList<TrackProgress>>(
                    getCacheUseCase = getCacheUseCase,
                    type = object : TypeToken<ArrayList<TrackProgress>>() {}.type,
                    method = "GET",
                    path = "/v1/progress/module/$id"
                ) {
                    progressApi.getAudioProgress(id)
                }

                // Marks each track as played when its id is in the played list, so played ids [5,
                // 7] give tracks 5 and 6 true and false. A null list marks every track false, and
                // a null resultApi skips all persisting.
                resultApi?.copy(
                    tracks = resultApi.tracks?.map {
                        it.copy(
                            user_played = played?.contains(it.id) ?: false
                        )
                    })?.let {
                    // The force-unwrap means a module whose course is null throws here, before any
                    // course, author or audio is written.
                    moduleDao.persistModule(
                        Module(
                            it.id,
                            it.name,
                            it.title,
                            it.description,
                            it.is_free,
                            it.color.hex_value,
                            it.order,
                            it.course!!.id,
                            link1 = it.link1,
                            link2 = it.link2,
                            link3 = it.link3,
                            link4 = it.link4,
                            podcastMode = it.podcastMode,
                            image = it.image
                        )
                    )

                    it.course?.let {course ->
                        courseDao.persistCourse(
                            Course(
                                course.id,
                                course.title,
                                course.created,
                                course.modified,
                                course.author.id
                            )
                        )

                        // The author image is downloaded before the author row is written.
                        downloadImageUseCase.execute(course.author.image)

                        authorDao.persistAuthor(
                            Author(
                                course.author.id,
                                course.author.created,
                                course.author.modified,
                                course.author.name,
                                course.author.image
                            )
                        )
                    }

                    // Existing audios of the module are cleared first, so tracks the API no longer
                    // returns do not remain stored.
                    audioDao.deleteAudiosOfModule(it.id)
                    it.tracks?.forEach {track ->
                        audioDao.persistAudio(

                            Audio(
                                track.id,
                                track.title,
                                track.created,
                                track.modified,
                                track.duration,
                                track.subtitle,
                                track.audio_file,
                                track.featured_order,
                                track.user_played,
                                it.id,
                                progress?.find { p -> p.trackId == track.id }?.progress ?: 0L
                            )
                        )
                    }
                }
                // Runs even when nothing was persisted, re-emitting the current stored row.
                emit(moduleDao.getModule(id))
            }
        }
    }
}
