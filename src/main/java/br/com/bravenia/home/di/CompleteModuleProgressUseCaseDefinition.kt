/*
 * Builds a CompleteModuleProgressUseCaseImpl for Koin by pulling each of its ten collaborators
 * from the resolving scope: the module API, four DAOs, four progress cache-clearing use cases and
 * the Application. The object has the shape of a Koin definition, a function of scope and
 * parameters, so it can be passed to a factory or single declaration.
 */
package br.com.bravenia.home.di

import android.app.Application
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCaseImpl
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

internal object CompleteModuleProgressUseCaseDefinition :
    Function2<Scope, ParametersHolder, CompleteModuleProgressUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CompleteModuleProgressUseCase {
        // Arguments are positional. Every type here must already be declared in the scope, or the
        // matching get call fails when this use case is first resolved.
        return CompleteModuleProgressUseCaseImpl(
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
