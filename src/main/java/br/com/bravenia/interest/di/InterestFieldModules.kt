/*
 * Koin module that wires the interest-field screens: both update use cases are built from a DAO
 * and two API clients, and each view model gets the interest-field lookup, its own update use case
 * and the logged-user lookup. UserDao, UserApi, SystemApi and both Get use cases are not declared
 * here, so another loaded module must provide them or resolution fails.
 */
package br.com.bravenia.interest.di

import br.com.bravenia.core.domain.usecase.GetInterestFieldsUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.interest.domain.usecase.UpdateInterestFieldsUseCase
import br.com.bravenia.interest.domain.usecase.UpdateInterestFieldsUseCaseImpl
import br.com.bravenia.interest.domain.usecase.UpdateMainInterestFieldUseCase
import br.com.bravenia.interest.domain.usecase.UpdateMainInterestFieldUseCaseImpl
import br.com.bravenia.interest.view.viewmodel.InterestFieldViewModel
import br.com.bravenia.interest.view.viewmodel.MainInterestFieldViewModel
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.database.dao.UserDao
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val interestFieldModules = module {
	
	// single keeps one instance per Koin container, so every InterestFieldViewModel shares it.
	single<UpdateInterestFieldsUseCase> {
		UpdateInterestFieldsUseCaseImpl(
			get<UserDao>(),
			get<UserApi>(),
			get<SystemApi>()
		)
	}
	
	single<UpdateMainInterestFieldUseCase> {
		UpdateMainInterestFieldUseCaseImpl(
			get<UserDao>(),
			get<UserApi>(),
			get<SystemApi>()
		)
	}
	
	// viewModel scopes each instance to its owner, so it survives configuration changes.
	viewModel {
		InterestFieldViewModel(
			get<GetInterestFieldsUseCase>(),
			get<UpdateInterestFieldsUseCase>(),
			get<GetUserLoggedUseCase>(),
		)
	}
	
	viewModel {
		MainInterestFieldViewModel(
			get<GetInterestFieldsUseCase>(),
			get<UpdateMainInterestFieldUseCase>(),
			get<GetUserLoggedUseCase>(),
		)
	}
}
