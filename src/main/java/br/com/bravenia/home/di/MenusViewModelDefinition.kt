/*
 * Builds MenusViewModel for Koin from ten use cases found in the resolving scope, five from the
 * core domain package and five from home. It asks for CompleteModuleProgressUseCase,
 * UncompleteModuleProgressUseCase and GetModuleDbUseCase, so the definitions for those, shown
 * alongside, must be registered in the same Koin graph, or resolution fails here.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.IsUserFreemiumUseCase
import br.com.bravenia.core.domain.usecase.IsUserPremiumUseCase
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.GetAudioUseCase
import br.com.bravenia.home.domain.usecase.GetMenusUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.home.view.viewmodel.MenusViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MenusViewModelDefinition :
    Function2<Scope, ParametersHolder, MenusViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MenusViewModel {
        // Constructor arguments are positional, so the core and home use cases interleave exactly
        // as MenusViewModel declares its parameters. Resolution parameters are ignored.
        return MenusViewModel(
            scope.get<GetMenusUseCase>(),
            scope.get<IsUserPremiumUseCase>(),
            scope.get<IsUserFreemiumUseCase>(),
            scope.get<GetJwtTokenUseCase>(),
            scope.get<GetAudioUseCase>(),
            scope.get<GetUserLoggedUseCase>(),
            scope.get<CompleteModuleProgressUseCase>(),
            scope.get<UncompleteModuleProgressUseCase>(),
            scope.get<GetModuleDbUseCase>(),
            scope.get<GetBillingUseCase>()
        )
    }
}
