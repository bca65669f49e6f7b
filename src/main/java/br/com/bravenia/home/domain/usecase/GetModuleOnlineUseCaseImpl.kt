/*
 * Loads one module from the server and mirrors it into the local database. The stored copy is read
 * first, only to supply its course id to the http call that also receives the cache use case.
 * After the access check, the module and the ids of the audios the user has played are fetched,
 * and the played flags are merged into the tracks. The module, its course and author, and its
 * audios are then written before a new Module is returned. Null comes back when API access is
 * refused or no module is fetched.
 */
package br.com.bravenia.home.domain.usecase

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
import br.com.bravenia.io.data.usecase.GetCacheUseCase

import com.google.gson.reflect.TypeToken

internal class GetModuleOnlineUseCaseImpl(
    private val moduleApi: ModuleApi,
    private val systemApi: SystemApi,
    private val getCacheUseCase: GetCacheUseCase,
    private val audioDao: AudioDao,
    private val moduleDao: ModuleDao,
    private val courseDao: CourseDao,
    private val authorDao: AuthorDao
) : GetModuleOnlineUseCase {
    /**
     * Returns null without writing anything when access is refused or the fetch yields nothing.
     * The stored module is read before the access check, so that read happens even when null is
     * returned.
     */
    override suspend fun execute(id: Long): Module? {
        val module = moduleDao.getModule(id)

        if (!systemApi.canAccessApi()) return null

        // The full generic type is captured through an anonymous TypeToken subclass so that the
        // type argument survives erasure when passed to http.
        val type = object : TypeToken<ModuleWithTracks>() {}.type

        // Passes the course id of the locally stored module as an extra argument; it is null when
        // the module was never stored or has no course.
        var moduleObj = http<ModuleWithTracks>(
            null, getCacheUseCase, type, "GET", "/v1/module/$id",
            module?.course?.course?.idCourse
        ) {
            moduleApi.getModule(id)
        }

        val userPlayedAudios = http<ArrayList<Long>> {
            moduleApi.getPlayedAudios(id)
        }

        // Marks the tracks the user has already played
        moduleObj = moduleObj?.copy(
            tracks = moduleObj.tracks?.map {
                // A missing list of played ids leaves every track unplayed; for example, ids [4,
                // 9] mark tracks 4 and 9 as played and all others as not played.
                it.copy(user_played = userPlayedAudios?.contains(it.id) ?: false)
            }
        ) ?: return null


        moduleDao.persistModule(
            Module(
                idModule = moduleObj.id,
                name = moduleObj.name,
                title = moduleObj.title,
                description = moduleObj.description,
                free = moduleObj.is_free,
                color = moduleObj.color.hex_value,
                order = moduleObj.order,
                idCourseModule = moduleObj.course!!.id,
                link1 = moduleObj.link1,
                link2 = moduleObj.link2,
                link3 = moduleObj.link3,
                link4 = moduleObj.link4,
                podcastMode = moduleObj.podcastMode,
                image = moduleObj.image
            )
        )

        // Course and author are stored from the nested course object; the author id written on the
        // course also keys the author row.
        moduleObj.course?.let {
            courseDao.persistCourse(
                Course(
                    idCourse = it.id,
                    title = it.title,
                    createdIn = it.created,
                    modifiedIn = it.modified,
                    idAuthorCourse = it.author.id
                )
            )
            authorDao.persistAuthor(
                Author(
                    idAuthor = it.author.id,
                    createdIn = it.author.created,
                    modifiedIn = it.author.modified,
                    name = it.author.name,
                    image = it.author.image
                )
            )
        }


        // Old audios are deleted before the insert loop so that tracks no longer in the response
        // do not stay stored for this module.
        audioDao.deleteAudiosOfModule(moduleObj.id)

        moduleObj.tracks?.forEach {
            audioDao.persistAudio(
                Audio(
                    idAudio = it.id,
                    title = it.title,
                    createdIn = it.created,
                    modifiedIn = it.modified,
                    audioDuration = it.duration,
                    subtitle = it.subtitle,
                    audioFile = it.audio_file,
                    order = it.featured_order,
                    played = it.user_played,
                    idModuleAudio = moduleObj.id
                )
            )
        }

        // The returned Module is built from the response rather than reread from the database,
        // with the same fields as the one persisted above.
        return Module(
            idModule = moduleObj.id,
            name = moduleObj.name,
            title = moduleObj.title,
            description = moduleObj.description,
            free = moduleObj.is_free,
            color = moduleObj.color.hex_value,
            order = moduleObj.order,
            idCourseModule = moduleObj.course!!.id,
            link1 = moduleObj.link1,
            link2 = moduleObj.link2,
            link3 = moduleObj.link3,
            link4 = moduleObj.link4,
            podcastMode = moduleObj.podcastMode,
            image = moduleObj.image
        )
    }
}
