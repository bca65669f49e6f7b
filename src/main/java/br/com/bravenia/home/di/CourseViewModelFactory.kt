/*
 * Builds a CourseViewModel for Koin by resolving ten use cases from the given scope, each looked
 * up by its type, and passing them positionally to the constructor. The object holds no state, so
 * one instance can serve every resolution, and each call returns a new view model.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.FavoriteCourseUseCase
import br.com.bravenia.home.domain.usecase.GetCourseFavoriteUseCase
import br.com.bravenia.home.domain.usecase.GetCourseLocalUseCase
import br.com.bravenia.home.domain.usecase.GetCourseUseCase
import br.com.bravenia.home.domain.usecase.UnFavoriteCourseUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.home.view.viewmodel.CourseViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CourseViewModelFactory : (Scope, ParametersHolder) -> CourseViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): CourseViewModel {
        // Arguments are evaluated left to right, so lookups run in this order and the first type
        // with no matching definition in scope throws, leaving later ones unresolved and no view
        // model built.
        return CourseViewModel(
            scope.get<GetCourseUseCase>(),
            scope.get<GetUserLoggedUseCase>(),
            scope.get<GetCourseFavoriteUseCase>(),
            scope.get<FavoriteCourseUseCase>(),
            scope.get<UnFavoriteCourseUseCase>(),
            scope.get<CompleteModuleProgressUseCase>(),
            scope.get<UncompleteModuleProgressUseCase>(),
            scope.get<GetCourseLocalUseCase>(),
            scope.get<GetJwtTokenUseCase>(),
            scope.get<GetBillingUseCase>()
        )
    }
}
