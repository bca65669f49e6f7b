/*
 * Builds GetFavoriteCoursesUseCaseImpl for Koin from eight dependencies: the favorite API, course
 * DAO, DownloadImageUseCase and author DAO go into typed locals, the other four are resolved
 * inline.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesUseCaseImpl
import br.com.bravenia.io.data.api.FavoriteApi
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.CourseDao
import org.koin.core.definition.Definition

/**
 * Locals are resolved in declaration order before any inline get(); the inline calls then resolve
 * left to right as arguments are evaluated, and the author DAO goes fifth, after one inline
 * dependency.
 */
internal val GetFavoriteCoursesUseCaseFactory: Definition<GetFavoriteCoursesUseCase> = {
    // The author DAO is resolved before the module DAO, but passed after it
    val api: FavoriteApi = get()
    val dao: CourseDao = get()
    val diuc: DownloadImageUseCase = get()
    val authorDao: AuthorDao = get()
    GetFavoriteCoursesUseCaseImpl(
        api,
        dao,
        diuc,
        get(),
        authorDao,
        get(),
        get(),
        get(),
    )
}
