/*
 * Supplies Koin with a ModuleViewModel: the object's function type (Scope, ParametersHolder) ->
 * ModuleViewModel lets it stand where a definition lambda is expected, and each call resolves
 * twelve use cases from the scope and hands them to a new view model.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ChangeModuleStateUseCase
import br.com.bravenia.home.domain.usecase.DeleteAudioFileUseCase
import br.com.bravenia.home.domain.usecase.DownloadAudioUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbUseCase
import br.com.bravenia.home.domain.usecase.GetModuleUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.view.viewmodel.ModuleViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ModuleViewModelFactory : (Scope, ParametersHolder) -> ModuleViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ModuleViewModel {
        // Each get is reified on its type argument and all twelve types here differ, so a line
        // moved to a slot whose parameter type it does not match fails to compile rather than
        // wiring the wrong use case.
        return ModuleViewModel(
            scope.get<GetModuleUseCase>(),
            scope.get<MarkAudioNotPlayedUseCase>(),
            scope.get<MarkAudioPlayedUseCase>(),
            scope.get<AddAudioToPlaylistUseCase>(),
            scope.get<ChangeModuleStateUseCase>(),
            scope.get<DownloadAudioUseCase>(),
            scope.get<DeleteAudioFileUseCase>(),
            scope.get<GetUserLoggedUseCase>(),
            scope.get<GetPlayerConfigUseCase>(),
            scope.get<GetJwtTokenUseCase>(),
            scope.get<GetModuleDbUseCase>(),
            scope.get<GetBillingUseCase>()
        )
    }
}
