/*
 * Resets a module's progress to zero. It asks the server to uncomplete the module, then clears
 * cached progress for the module, its course, each menu page of the course and, if the course has
 * favorites, the favorites cache. It then zeroes userProgress on the stored module and its audios
 * and broadcasts the change. The local reset and the broadcast run after the notThrowException
 * block, in that order.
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

class UncompleteModuleProgressUseCaseImpl(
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
) : UncompleteModuleProgressUseCase {

    override suspend fun execute(moduleId: Long, courseId: Long) {
        notThrowException {
            http { moduleApi.uncompleteProgress(moduleId) }
            clearCacheProgressModuleUseCase.execute(moduleId)
            clearCacheProgressCourseUseCase.execute(courseId)

            // A null menu list from getMenuByCourse makes !! throw here, so the page and favorites
            // clearing after it is skipped.
            menuDao.getMenuByCourse(courseId)!!.forEach {
                clearCacheProgressPageUseCase.execute(it)
            }

            val favoritesPages = courseDao.getFavorite(courseId)
            favoritesPages?.let {
                // A null or zero favorite count skips clearing the favorites cache.
                if (it > 0) {
                    clearCacheProgressFavoritesUseCase.execute()
                }
            }
        }

        // This runs outside notThrowException, so a module missing from the local database makes
        // !! throw here.
        val dbp = moduleDao.getModule(moduleId)!!
        moduleDao.persistModule(
            dbp.module.copy(
                userProgress = 0
            )
        )
        // Each audio is zeroed as well, so the stored audio progress agrees with the module's
        // progress of 0.
        dbp.audios.forEach {
            audioDao.persistAudio(
                it.audio.copy(
                    userProgress = 0
                )
            )
        }

        val intent = Intent("action.progress.changed")
        // Setting the package limits delivery to receivers in that app, which read MODULE_ID to
        // know which module changed.
        intent.`package` = "br.com.bravenia.bravenia_android"
        val bundle = Bundle()
        bundle.putLong("MODULE_ID", moduleId)
        intent.putExtras(bundle)
        application.sendBroadcast(intent)
    }
}
