/*
 * Builds an UncompleteModuleProgressUseCaseImpl for Koin from the same ten scope lookups, in the
 * same order, as CompleteModuleProgressUseCaseDefinition: the module API, the menu, course, audio
 * and module DAOs, four progress cache-clearing use cases and the Application. Each lookup happens
 * when the definition runs, so every one of these types must be declared before the use case is
 * first resolved.
 */
package br.com.bravenia.home.di

import android.app.Application
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCaseImpl
import br.com.bravenia.io.data.api.ModuleApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.MenuDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.usecase.ClearCacheProgressCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressFavoritesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressPageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UncompleteModuleProgressUseCaseDefinition :
    Function2<Scope, ParametersHolder, UncompleteModuleProgressUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UncompleteModuleProgressUseCase {
        // Application is resolved like any other type, so the Koin graph must provide an
        // Application binding for this call to succeed.
        return UncompleteModuleProgressUseCaseImpl(
            scope.get<ModuleApi>(),
            scope.get<MenuDao>(),
            scope.get<CourseDao>(),
            scope.get<ClearCacheProgressModuleUseCase>(),
            scope.get<ClearCacheProgressCourseUseCase>(),
            scope.get<ClearCacheProgressPageUseCase>(),
            scope.get<ClearCacheProgressFavoritesUseCase>(),
            scope.get<AudioDao>(),
            scope.get<ModuleDao>(),
            scope.get<Application>()
        )
    }
}
