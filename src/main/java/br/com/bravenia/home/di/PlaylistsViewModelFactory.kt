/*
 * Assembles the PlaylistsViewModel, the widest of these factories, by resolving seventeen use
 * cases from a Koin scope and passing them positionally to its constructor. Every call to invoke
 * performs all seventeen lookups in order and returns a new view model, while the object itself
 * keeps no state.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.CreatePlaylistUseCase
import br.com.bravenia.home.domain.usecase.DeletePlaylistUseCase
import br.com.bravenia.home.domain.usecase.GetDownloadedModulesUseCase
import br.com.bravenia.home.domain.usecase.GetBraveNiaPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.GetLastPlayedAudiosUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistColorsUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistIconsUseCase
import br.com.bravenia.home.domain.usecase.GetUserPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.UpdatePlaylistUseCase
import br.com.bravenia.home.view.viewmodel.PlaylistsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matching Koin's definition signature lets this object be registered directly as the builder for
 * PlaylistsViewModel.
 */
internal object PlaylistsViewModelFactory : (Scope, ParametersHolder) -> PlaylistsViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaylistsViewModel {
        // With this many arguments, order is kept right by types: each get yields its own type
        // argument and none repeats, so a line set against a parameter of another type breaks the
        // build, while a new constructor parameter needs a line here plus a definition in scope,
        // or resolution throws at runtime.
        return PlaylistsViewModel(
            scope.get<GetUserPlaylistsUseCase>(),
            scope.get<GetBraveNiaPlaylistsUseCase>(),
            scope.get<GetLastPlayedAudiosUseCase>(),
            scope.get<CreatePlaylistUseCase>(),
            scope.get<UpdatePlaylistUseCase>(),
            scope.get<GetPlaylistColorsUseCase>(),
            scope.get<GetPlaylistIconsUseCase>(),
            scope.get<DeletePlaylistUseCase>(),
            scope.get<MarkAudioNotPlayedUseCase>(),
            scope.get<MarkAudioPlayedUseCase>(),
            scope.get<AddAudioToPlaylistUseCase>(),
            scope.get<GetUserLoggedUseCase>(),
            scope.get<GetDownloadedModulesUseCase>(),
            scope.get<GetPlayerConfigUseCase>(),
            scope.get<PersistPlayerConfigUseCase>(),
            scope.get<GetJwtTokenUseCase>(),
            scope.get<GetBillingUseCase>()
        )
    }
}
