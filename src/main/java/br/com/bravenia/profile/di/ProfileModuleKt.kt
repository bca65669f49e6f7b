/*
 * Registers the profile Koin bindings: one shared update-user use case and factories for three
 * view models, with each argument filled by type when requested.
 */
package br.com.bravenia.profile.di

import br.com.bravenia.profile.domain.usecase.UpdateUserUseCase
import br.com.bravenia.profile.domain.usecase.UpdateUserUseCaseImpl
import br.com.bravenia.profile.view.viewmodel.ConfigurationViewModel
import br.com.bravenia.profile.view.viewmodel.SubscriptionPlanViewModel
import br.com.bravenia.profile.view.viewmodel.UserProfileViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val profileModule = module {
    // Because it is a single, every injection receives the same instance, typed only as
    // UpdateUserUseCase.
    single<UpdateUserUseCase> {
        UpdateUserUseCaseImpl(
            userDao = get(),
            userApi = get(),
            systemApi = get(),
        )
    }
    viewModel {
        // Positional get() calls resolve by parameter type, not by name.
        UserProfileViewModel(
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        ConfigurationViewModel(get())
    }
    viewModel {
        SubscriptionPlanViewModel(
            get(),
            get(),
            get(),
            get(),
        )
    }
}
