/*
 * Marks a module as finished for the user. It first reports completion through moduleApi, then
 * clears cached progress for the module, its course, each page id listed for the course, and
 * favorites. Afterwards it sets the stored module and its audios to full progress and broadcasts a
 * progress-changed intent carrying the module id. The local update and the broadcast sit outside
 * the guarded block.
 */
package br.com.bravenia.home.domain.usecase

import android.app.Application
import android.content.Intent
import android.os.Bundle

import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.ModuleApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.MenuDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.usecase.ClearCacheProgressCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressFavoritesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressPageUseCase

internal class CompleteModuleProgressUseCaseImpl(
    private val moduleApi: ModuleApi,
    private val menuDao: MenuDao,
    private val courseDao: CourseDao,
    private val clearCacheProgressModuleUseCase: ClearCacheProgressModuleUseCase,
    private val clearCacheProgressCourseUseCase: ClearCacheProgressCourseUseCase,
    private val clearCacheProgressPageUseCase: ClearCacheProgressPageUseCase,
    private val clearCacheProgressFavoritesUseCase: ClearCacheProgressFavoritesUseCase,
    private val audioDao: AudioDao,
    private val moduleDao: ModuleDao,
    private val application: Application
) : CompleteModuleProgressUseCase {

    override suspend fun execute(
        moduleId: Long,
        courseId: Long
    ) {
        // Failures while syncing and clearing cached progress are swallowed
        notThrowException {
            http {
                moduleApi.completeProgress(moduleId)
            }

            clearCacheProgressModuleUseCase.execute(moduleId)
            clearCacheProgressCourseUseCase.execute(courseId)

            val courseMenuIds = menuDao.getMenuByCourse(courseId)

            // A null result from getMenuByCourse skips page clearing, and each returned id is
            // cleared as a page.
            courseMenuIds?.forEach { pageId ->
                clearCacheProgressPageUseCase.execute(pageId)
            }

            // The favorites cache is cleared only when the course's favorite count is positive, so
            // null or 0 leaves it untouched.
            courseDao.getFavorite(courseId)?.let { totalFavorites ->
                if (totalFavorites > 0) {
                    clearCacheProgressFavoritesUseCase.execute()
                }
            }
        }

        // If the module is not stored locally, nothing is persisted here, but the broadcast below
        // is still sent.
        moduleDao.getModule(moduleId)?.let { query ->
            query.module.copy(userProgress = query.module.duration).let {
                // Progress is set equal to duration, so a module with duration 300 is saved with
                // userProgress 300.
                moduleDao.persistModule(it)
            }

            query.audios.forEach { audios ->
                audios.audio.copy(userProgress = audios.audio.audioDuration).let {
                    audioDao.persistAudio(it)
                }
            }
        }

        val intent = Intent("action.progress.changed").apply {
            // Setting the package limits delivery of the broadcast to receivers in that app
            // package.
            `package` = "br.com.bravenia.bravenia_android"
        }

        val bundle = Bundle().apply {
            // Receivers read the completed module's id under the "MODULE_ID" key.
            putLong("MODULE_ID", moduleId)
        }

        intent.putExtras(bundle)
        application.sendBroadcast(intent)
    }
}
