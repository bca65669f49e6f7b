package br.com.bravenia.io.data.di

import br.com.bravenia.io.BuildConfig
import br.com.bravenia.io.data.database.dao.PlayerConfigDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.usecase.SaveCacheUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object RetrofitDefinition : (Scope, ParametersHolder) -> Retrofit {
    /**
     * The base URL is the build's server setting. UserDao, SaveCacheUseCase and PlayerConfigDao must be registered
     * before Retrofit is first resolved.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Retrofit =
        NetworkModule.provideRetrofit(
            BuildConfig.BASE_URL,
            scope.androidApplication(),
            scope.get<UserDao>(),
            scope.get<SaveCacheUseCase>(),
            scope.get<PlayerConfigDao>(),
        )
}
