/*
 * Koin module that wires the register feature: six use cases are built as singletons from the
 * shared UserDao, UserApi and SystemApi, and two view models receive them. Koin resolves each
 * get() when a definition is first requested. The DAO and API definitions are not declared here,
 * so another loaded module must provide them.
 */
package br.com.bravenia.register.di

import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.register.domain.usecase.LoginFacebookUseCase
import br.com.bravenia.register.domain.usecase.LoginFacebookUseCaseImpl
import br.com.bravenia.register.domain.usecase.LoginGoogleUseCase
import br.com.bravenia.register.domain.usecase.LoginGoogleUseCaseImpl
import br.com.bravenia.register.domain.usecase.LoginUseCase
import br.com.bravenia.register.domain.usecase.LoginUseCaseImpl
import br.com.bravenia.register.domain.usecase.RegisterUseCase
import br.com.bravenia.register.domain.usecase.RegisterUseCaseImpl
import br.com.bravenia.register.domain.usecase.UpdateAreaUseCase
import br.com.bravenia.register.domain.usecase.UpdateAreaUseCaseImpl
import br.com.bravenia.register.domain.usecase.UpdatePhoneNumberUseCase
import br.com.bravenia.register.domain.usecase.UpdatePhoneNumberUseCaseImpl
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import br.com.bravenia.register.view.viewmodel.SignInViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val registerModule = module {

    // single keeps one instance per Koin container, so every consumer of LoginUseCase shares the
    // same object. androidApplication() requires the Android context to have been given at Koin
    // startup.
    single<LoginUseCase> {
        LoginUseCaseImpl(
            get<UserDao>(),
            get<UserApi>(),
            get<SystemApi>(),
            androidApplication()
        )
    }

    single<RegisterUseCase> {
        RegisterUseCaseImpl(
            get<UserDao>(),
            get<UserApi>(),
            get<SystemApi>(),
            androidApplication()
        )
    }

    single<LoginFacebookUseCase> {
        LoginFacebookUseCaseImpl(
            get<UserDao>(),
            get<UserApi>(),
            get<SystemApi>(),
            androidApplication()
        )
    }

    single<LoginGoogleUseCase> {
        LoginGoogleUseCaseImpl(
            get<UserDao>(),
            get<UserApi>(),
            get<SystemApi>(),
            androidApplication(),
        )
    }

    // This use case and the next take only the DAO and the two APIs, with no Application.
    single<UpdatePhoneNumberUseCase> {
        UpdatePhoneNumberUseCaseImpl(
            get<UserDao>(),
            get<UserApi>(),
            get<SystemApi>(),
        )
    }

    single<UpdateAreaUseCase> {
        UpdateAreaUseCaseImpl(
            get<UserDao>(),
            get<UserApi>(),
            get<SystemApi>(),
        )
    }


    // Each untyped get() is resolved from the constructor parameter's declared type, so each type
    // must match exactly one definition.
    viewModel<SignInViewModel> {
        SignInViewModel(
            get(),
            get(),
            get()
        )
    }

    // The six arguments are resolved by type, the same as for SignInViewModel.
    viewModel<RegisterViewModel> {
        RegisterViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
