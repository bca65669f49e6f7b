/*
 * Supplies Koin with a GetBannerAdvertisementUseCaseImpl built from the scope's SystemApi,
 * GetCacheUseCase and BannerAdvertisementApi, passed in that positional order. Each dependency is
 * looked up when the definition runs, so a missing declaration shows up only when this use case is
 * first requested.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetBannerAdvertisementUseCase
import br.com.bravenia.home.domain.usecase.GetBannerAdvertisementUseCaseImpl
import br.com.bravenia.io.data.api.BannerAdvertisementApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetBannerAdvertisementUseCaseDefinition :
    Function2<Scope, ParametersHolder, GetBannerAdvertisementUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetBannerAdvertisementUseCase {
        return GetBannerAdvertisementUseCaseImpl(
            scope.get<SystemApi>(),
            scope.get<GetCacheUseCase>(),
            scope.get<BannerAdvertisementApi>()
        )
    }

}
