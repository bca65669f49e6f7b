package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.DeletePlaylistUseCase
import br.com.bravenia.home.domain.usecase.GetMenusUseCase
import br.com.bravenia.home.domain.usecase.GetModuleUseCase
import br.com.bravenia.home.domain.usecase.GetNoteColorsUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistByIdUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistColorsUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.RemoveAudioFromPlaylistUseCase
import br.com.bravenia.home.domain.usecase.UpdatePlaylistUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Each use case is bound as a single. Koin builds it once, on first request, and reuses it for the
 * container's lifetime, so any state an implementation keeps is shared by every caller.
 */
val homeModules: Module = module {
    // Each definition receives the scope and the parameters holder. None reads the parameters, so
    // values passed with parametersOf are ignored.
    single<MarkAudioNotPlayedUseCase> { MarkAudioNotPlayedUseCaseDefinition.invoke(this, it) }
    single<AddAudioToPlaylistUseCase> { AddAudioToPlaylistUseCaseDefinition.invoke(this, it) }
    single<RemoveAudioFromPlaylistUseCase> { RemoveAudioFromPlaylistUseCaseDefinition.invoke(this, it) }
    single<DeletePlaylistUseCase> { DeletePlaylistUseCaseDefinition.invoke(this, it) }
    single<UpdatePlaylistUseCase> { UpdatePlaylistUseCaseDefinition.invoke(this, it) }
    single<GetNoteColorsUseCase> { GetNoteColorsUseCaseDefinition.invoke(this, it) }
    single<GetPlaylistColorsUseCase> { GetPlaylistColorsUseCaseDefinition.invoke(this, it) }
    single<GetPlaylistByIdUseCase> { GetPlaylistByIdUseCaseDefinition.invoke(this, it) }
    single<GetModuleUseCase> { GetModuleUseCaseDefinition.invoke(this, it) }
    single<GetMenusUseCase> { GetMenusUseCaseDefinition.invoke(this, it) }
}
