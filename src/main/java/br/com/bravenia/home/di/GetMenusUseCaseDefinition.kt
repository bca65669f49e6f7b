/*
 * Assembles the menus use case from twelve dependencies resolved out of the Koin scope: the menu,
 * system and progress APIs, six local DAOs, and the image-download, cache and logged-user use
 * cases.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.GetMenusUseCase
import br.com.bravenia.home.domain.usecase.GetMenusUseCaseImpl
import br.com.bravenia.io.data.api.MenuApi
import br.com.bravenia.io.data.api.ProgressApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.BannerDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.MenuDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Runs with the scope as its receiver, so every get() searches that scope; the ParametersHolder is
 * ignored.
 */
internal val GetMenusUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): GetMenusUseCase {
    // Arguments are positional and all twelve have distinct types, so an order that disagrees with
    // the constructor fails to compile instead of quietly swapping two dependencies.
    return GetMenusUseCaseImpl(
        get() as MenuApi,
        get() as AudioDao,
        get() as AuthorDao,
        get() as BannerDao,
        get() as CourseDao,
        get() as MenuDao,
        get() as ModuleDao,
        get() as DownloadImageUseCase,
        get() as SystemApi,
        get() as GetCacheUseCase,
        get() as GetUserLoggedUseCase,
        get() as ProgressApi
    )
}
