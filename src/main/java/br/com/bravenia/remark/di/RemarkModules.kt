/*
 * Wires the remark screen's dependencies into a Koin module. Each use case is bound to its
 * interface as a singleton and built from NoteApi, SystemApi or AudioDao. This module does not
 * define those, so another loaded module must supply them. RemarkViewModel is built from the five
 * use cases.
 */
package br.com.bravenia.remark.di

import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.remark.domain.usecase.CreateRemarkUseCase
import br.com.bravenia.remark.domain.usecase.CreateRemarkUseCaseImpl
import br.com.bravenia.remark.domain.usecase.DeleteRemarkUseCase
import br.com.bravenia.remark.domain.usecase.DeleteRemarkUseCaseImpl
import br.com.bravenia.remark.domain.usecase.EditRemarkUseCase
import br.com.bravenia.remark.domain.usecase.EditRemarkUseCaseImpl
import br.com.bravenia.remark.domain.usecase.GetNotesUseCase
import br.com.bravenia.home.domain.usecase.GetNotesUseCaseImpl
import br.com.bravenia.home.domain.usecase.GetSubtitleUseCase
import br.com.bravenia.home.domain.usecase.GetSubtitleUseCaseImpl
import br.com.bravenia.remark.view.viewmodel.RemarkViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val remarkModules = module {
    // Koin creates a single instance on the first request and returns that same instance to every
    // later caller.
    single<GetNotesUseCase> {
        GetNotesUseCaseImpl(
            noteApi = get<NoteApi>(),
            systemApi = get<SystemApi>()
        )
    }
    single<CreateRemarkUseCase> {
        CreateRemarkUseCaseImpl(
            noteApi = get<NoteApi>(),
            systemApi = get<SystemApi>()
        )
    }
    single<DeleteRemarkUseCase> {
        DeleteRemarkUseCaseImpl(
            noteApi = get<NoteApi>(),
            systemApi = get<SystemApi>()
        )
    }
    single<GetSubtitleUseCase> {
        GetSubtitleUseCaseImpl(
            audioDao = get<AudioDao>()
        )
    }
    // The untyped get() calls work because Kotlin infers the requested type from each constructor
    // parameter.
    single<EditRemarkUseCase> {
        EditRemarkUseCaseImpl(
            noteApi = get(),
            systemApi = get()
        )
    }

    // Each ViewModel owner gets its own RemarkViewModel, but all of them share the singleton use
    // cases.
    viewModel {
        RemarkViewModel(
            getNotesUseCase = get<GetNotesUseCase>(),
            createRemarkUseCase = get<CreateRemarkUseCase>(),
            deleteRemarkUseCase = get<DeleteRemarkUseCase>(),
            getSubtitleUseCase = get<GetSubtitleUseCase>(),
            editRemarkUseCase = get()
        )
    }

}
