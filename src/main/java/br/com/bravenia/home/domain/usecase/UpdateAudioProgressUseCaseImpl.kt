/*
 * Records a listening progress value for one audio track and propagates it. The value goes to the
 * server first, then cached progress is cleared for the module, the course, every page of the
 * course and, for a favorite course, the favorites. Next the stored audio gets the new value and
 * the module total is recomputed from its audios. A broadcast carrying the module ID comes last,
 * after local data is consistent.
 */
package br.com.bravenia.home.domain.usecase

import android.app.Application
import android.content.Intent
import android.os.Bundle

import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.model.TrackProgressRequest
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.MenuDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.usecase.ClearCacheProgressCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressFavoritesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressPageUseCase

class UpdateAudioProgressUseCaseImpl(
    private val audioApi: AudioApi,
    private val menuDao: MenuDao,
    private val courseDao: CourseDao,
    private val audioDao: AudioDao,
    private val moduleDao: ModuleDao,
    private val clearCacheProgressModuleUseCase: ClearCacheProgressModuleUseCase,
    private val clearCacheProgressCourseUseCase: ClearCacheProgressCourseUseCase,
    private val clearCacheProgressPageUseCase: ClearCacheProgressPageUseCase,
    private val clearCacheProgressFavoritesUseCase: ClearCacheProgressFavoritesUseCase,
    private val application: Application
) : UpdateAudioProgressUseCase {
    override suspend fun execute(audioId: Long, moduleId: Long, courseId: Long, progress: Long) {
        http { audioApi.setTrackProgress(audioId, TrackProgressRequest(progress)) }
        clearCacheProgressModuleUseCase.execute(moduleId)
        clearCacheProgressCourseUseCase.execute(courseId)

        // The course must have a menu entry; a null result throws here before any local rows are
        // changed.
        val pageIds = menuDao.getMenuByCourse(courseId)!!
        pageIds.forEach {
            clearCacheProgressPageUseCase.execute(it)
        }

        // Elvis binds tighter than the comparison, so a missing favorite value counts as 0 and the
        // course is not treated as a favorite.
        val isFavorite = courseDao.getFavorite(courseId) ?: 0 > 0

        if (isFavorite) {
            clearCacheProgressFavoritesUseCase.execute()
        }

        audioDao.getAudio(audioId)!!.let {
            audioDao.persistAudio(
                it.copy(userProgress = progress)
            )
        }

        // This must run after the audio is persisted so the sum includes the new value, e.g.
        // audios at 30 and 50 with the second updated to 70 give a module total of 100.
        moduleDao.getModule(moduleId)!!.let {
            val totalProgress = it.audios.sumOf { audio -> audio.audio.userProgress }

            moduleDao.persistModule(
                it.module.copy(
                    userProgress = totalProgress
                )
            )
        }
        // The intent is limited to the app's own package and carries only the module ID under
        // MODULE_ID.
        val intent = Intent("action.progress.changed")
        intent.setPackage("br.com.bravenia.bravenia_android")
        val bundle = Bundle()
        bundle.putLong("MODULE_ID", moduleId)
        intent.putExtras(bundle)

        application.sendBroadcast(intent)
    }
}
