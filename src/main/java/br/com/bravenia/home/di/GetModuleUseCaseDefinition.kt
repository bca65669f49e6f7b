/*
 * Creates the module use case from nine scope lookups: the module, system and progress APIs, four
 * DAOs, and the image-download and cache use cases.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.home.domain.usecase.GetModuleUseCase
import br.com.bravenia.home.domain.usecase.GetModuleUseCaseImpl
import br.com.bravenia.io.data.api.ModuleApi
import br.com.bravenia.io.data.api.ProgressApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetModuleUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): GetModuleUseCase {
    // Uses explicit type arguments on get instead of casts, which resolve the same way; the nine
    // calls must still follow the constructor's parameter order, and any unregistered type makes
    // creation throw.
    return GetModuleUseCaseImpl(
        get<ModuleApi>(),
        get<AudioDao>(),
        get<ModuleDao>(),
        get<CourseDao>(),
        get<AuthorDao>(),
        get<DownloadImageUseCase>(),
        get<SystemApi>(),
        get<GetCacheUseCase>(),
        get<ProgressApi>()
    )
}
