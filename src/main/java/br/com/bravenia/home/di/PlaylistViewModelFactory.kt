/*
 * Creates a PlaylistViewModel from a Koin scope: invoke pulls thirteen use cases out of the scope
 * by type, in constructor order, and returns a fresh view model on every call. The singleton
 * object keeps nothing between calls, so any sharing of the use cases comes from how they are
 * registered in the scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ChangePlaylistStateUseCase
import br.com.bravenia.home.domain.usecase.DeleteAudioFileUseCase
import br.com.bravenia.home.domain.usecase.DownloadAudioUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistByIdUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.RemoveAudioFromPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ReorderPlaylistUseCase
import br.com.bravenia.home.view.viewmodel.PlaylistViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because the object implements the function type itself, it can be handed to a Koin definition in
 * place of a lambda with the same signature.
 */
internal object PlaylistViewModelFactory : (Scope, ParametersHolder) -> PlaylistViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaylistViewModel {
        // Lookups run only when invoke runs, so a use case with no registration in scope throws at
        // that moment.
        return PlaylistViewModel(
            scope.get<GetPlaylistByIdUseCase>(),
            scope.get<MarkAudioNotPlayedUseCase>(),
            scope.get<MarkAudioPlayedUseCase>(),
            scope.get<AddAudioToPlaylistUseCase>(),
            scope.get<RemoveAudioFromPlaylistUseCase>(),
            scope.get<ReorderPlaylistUseCase>(),
            scope.get<ChangePlaylistStateUseCase>(),
            scope.get<DeleteAudioFileUseCase>(),
            scope.get<DownloadAudioUseCase>(),
            scope.get<GetUserLoggedUseCase>(),
            scope.get<GetPlayerConfigUseCase>(),
            scope.get<GetJwtTokenUseCase>(),
            scope.get<GetBillingUseCase>()
        )
    }
}
