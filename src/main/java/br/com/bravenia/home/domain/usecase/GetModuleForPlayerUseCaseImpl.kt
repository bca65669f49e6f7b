/*
 * Loads a module for playback, preferring a downloaded local copy and otherwise refreshing the
 * module, its played-audio ids and its per-track progress from the API before rewriting the local
 * database. The remote results are merged into track copies and then saved as module, course,
 * author and audio rows. The result is then read back with moduleDao.getModule. Every non-null
 * result therefore comes from the database rather than from the raw response.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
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

class GetModuleForPlayerUseCaseImpl(
    private val moduleApi: ModuleApi,
    private val audioDao: AudioDao,
    private val moduleDao: ModuleDao,
    private val courseDao: CourseDao,
    private val authorDao: AuthorDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi,
    private val getCacheUseCase: GetCacheUseCase,
    private val progressApi: ProgressApi,
) : GetModuleForPlayerUseCase {
    /**
     * The order of the checks matters: a downloaded copy wins over everything else, then the two
     * reachability checks run, and only after that do the network calls start.
     */
    override suspend fun execute(moduleId: Long, callProgress: Boolean): ModuleWithDependencies? {
        val savedModuleWithTracks = moduleDao.getModule(moduleId)

        // A module marked as downloaded is returned without any network work, so its stored tracks
        // and progress are never overwritten by a refresh.
        if (savedModuleWithTracks?.moduleState?.download == true) {
            return savedModuleWithTracks
        }

        // When the API can't be reached, the stored copy is returned as it is, which is null if
        // the module was never saved.
        if (!systemApi.canAccessApi()) {
            return savedModuleWithTracks
        }

        // When the API is reachable but the second check (throwException = true) fails, null is
        // returned even if a saved copy exists.
        if (!systemApi.canAccessApi(true)) {
            return null
        }

        val moduleWithTracksType = object : TypeToken<ModuleWithTracks?>() {}.type
        val moduleWithTracksPath = "/v1/module/$moduleId"
        // Unlike the played-audios call, the module and progress requests pass getCacheUseCase, a
        // Gson type and the request path to http, and the module request also passes the stored
        // course id as idToIgnore.
        val moduleWithTracksRemote = http<ModuleWithTracks>(
            getCacheUseCase = getCacheUseCase,
            type = moduleWithTracksType,
            method = "GET",
            path = moduleWithTracksPath,
            idToIgnore = savedModuleWithTracks?.course?.course?.idCourse
        ) {
            moduleApi.getModule(moduleId)
        }

        // If this call yields null, the elvis below marks every track as not played.
        val audiosAlreadyPlayerRemote = http<ArrayList<Long>> {
            moduleApi.getPlayedAudios(moduleId)
        }

        val trackProgressType = object : TypeToken<ArrayList<TrackProgress>?>() {}.type
        val trackProgressPath = "/v1/progress/module/$moduleId"
        val tackProgress = http<ArrayList<TrackProgress>>(
            getCacheUseCase = getCacheUseCase,
            type = trackProgressType,
            method = "GET",
            path = trackProgressPath
        ) {
            progressApi.getAudioProgress(moduleId)
        }

        // Each track's user_played flag is set by membership in the played list: tracks 5 and 7
        // with played ids [7] give false for 5 and true for 7. If the module request yields null,
        // nothing is written and the stored module is read again instead.
        val moduleWithTracks = moduleWithTracksRemote?.copy(
            tracks = moduleWithTracksRemote.tracks?.map {
                it.copy(
                    user_played = audiosAlreadyPlayerRemote?.contains(it.id) ?: false
                )
            }
        ) ?: return moduleDao.getModule(moduleId)

        // Building the row dereferences course with !!, so a response without a course throws
        // before any row is written.
        moduleDao.persistModule(
            Module(
                idModule = moduleWithTracks.id,
                name = moduleWithTracks.name,
                title = moduleWithTracks.title,
                description = moduleWithTracks.description,
                free = moduleWithTracks.is_free,
                color = moduleWithTracks.color.hex_value,
                order = moduleWithTracks.order,
                idCourseModule = moduleWithTracks.course!!.id,
                link1 = moduleWithTracks.link1,
                link2 = moduleWithTracks.link2,
                link3 = moduleWithTracks.link3,
                link4 = moduleWithTracks.link4,
                podcastMode = moduleWithTracks.podcastMode,
                image = moduleWithTracks.image
            )
        )

        moduleWithTracks.course?.let { courseResponse ->
            with(courseResponse) {
                courseDao.persistCourse(
                    Course(
                        idCourse = id,
                        title = title,
                        createdIn = created,
                        modifiedIn = modified,
                        idAuthorCourse = author.id
                    )
                )

                // The author's image is downloaded before the author row is saved, and both happen
                // only when the response carries a course.
                downloadImageUseCase.execute(author.image)
                authorDao.persistAuthor(
                    Author(
                        idAuthor = author.id,
                        createdIn = author.created,
                        modifiedIn = author.modified,
                        name = author.name,
                        image = author.image
                    )
                )
            }
        }

        audioDao.deleteAudiosOfModule(moduleWithTracks.id) //Always deletes remote audios from client database

        // Because the module's audios were just deleted, tracks no longer in the response don't
        // linger in the database. Each track's progress is the entry whose trackId matches its id,
        // or 0 when there is no entry or no progress list at all.
        moduleWithTracks.tracks?.forEach { track ->
            audioDao.persistAudio(
                Audio(
                    idAudio = track.id,
                    title = track.title,
                    createdIn = track.created,
                    modifiedIn = track.modified,
                    audioDuration = track.duration,
                    subtitle = track.subtitle,
                    audioFile = track.audio_file,
                    order = track.featured_order,
                    played = track.user_played,
                    idModuleAudio = moduleWithTracks.id,
                    userProgress = tackProgress?.find { track.id == it.trackId }?.progress ?: 0L
                )
            )
        }

        // The module is read again so the caller gets the freshly saved rows together with their
        // course and author dependencies.
        return moduleDao.getModule(moduleId)
    }
}
