/*
 * Builds the HomeViewModel for Koin, the widest definition in this package, by resolving 32 use
 * cases from the scope and passing them straight into its constructor. They span player
 * configuration and content lookups, audio played state and progress, notes, user session and
 * analytics, permission and API-access checks, advertisements, notifications and billing. Nothing
 * is deferred: every dependency is resolved each time this lambda runs.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.CanAccessApiUseCase
import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.LogoutUseCase
import br.com.bravenia.core.domain.usecase.MarkAudioPlayedAnalyticsUseCase
import br.com.bravenia.core.domain.usecase.UpdateNotificationFlowUseCase
import br.com.bravenia.core.domain.usecase.UpdateUserAnalyticsUseCase
import br.com.bravenia.core.domain.usecase.UserHasPermissionUseCase
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.CreateNoteUseCase
import br.com.bravenia.home.domain.usecase.DeleteNoteUseCase
import br.com.bravenia.home.domain.usecase.EditNoteUseCase
import br.com.bravenia.home.domain.usecase.GetAdvertisementsUseCase
import br.com.bravenia.home.domain.usecase.GetAudioFlatUseCaseDb
import br.com.bravenia.home.domain.usecase.GetAudioUseCaseDb
import br.com.bravenia.home.domain.usecase.GetBannerAdvertisementUseCase
import br.com.bravenia.home.domain.usecase.GetCourseForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetCourseLocalUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbFirstUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbUseCase
import br.com.bravenia.home.domain.usecase.GetModuleForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetNoteColorsUseCase
import br.com.bravenia.home.domain.usecase.GetNotesUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetSubtitleUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.UpdateAudioProgressUseCase
import br.com.bravenia.home.domain.usecase.UpdateUserUseCase
import br.com.bravenia.home.view.viewmodel.HomeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The get calls run left to right, so the first type without a Koin binding stops construction
 * with an exception before any later dependency is resolved. The ParametersHolder is never read.
 */
internal val HomeViewModelDefinition: Scope.(ParametersHolder) -> HomeViewModel = {
        HomeViewModel(
            get<GetPlayerConfigUseCase>(),
            get<GetModuleForPlayerUseCase>(),
            get<GetPlaylistForPlayerUseCase>(),
            get<PersistPlayerConfigUseCase>(),
            get<GetCourseForPlayerUseCase>(),
            get<GetCourseLocalUseCase>(),
            get<MarkAudioNotPlayedUseCase>(),
            get<AddAudioToPlaylistUseCase>(),
            get<MarkAudioPlayedUseCase>(),
            get<UpdateUserUseCase>(),
            get<GetUserLoggedUseCase>(),
            get<LogoutUseCase>(),
            get<UpdateUserAnalyticsUseCase>(),
            get<MarkAudioPlayedAnalyticsUseCase>(),
            get<GetJwtTokenUseCase>(),
            get<GetNoteColorsUseCase>(),
            get<CreateNoteUseCase>(),
            get<GetNotesUseCase>(),
            get<DeleteNoteUseCase>(),
            get<EditNoteUseCase>(),
            get<UserHasPermissionUseCase>(),
            get<GetSubtitleUseCase>(),
            get<GetModuleDbFirstUseCase>(),
            get<CanAccessApiUseCase>(),
            get<GetAudioUseCaseDb>(),
            get<GetAdvertisementsUseCase>(),
            get<UpdateAudioProgressUseCase>(),
            get<GetModuleDbUseCase>(),
            get<GetAudioFlatUseCaseDb>(),
            get<UpdateNotificationFlowUseCase>(),
            get<GetBannerAdvertisementUseCase>(),
            get<GetBillingUseCase>()
        )
    }
