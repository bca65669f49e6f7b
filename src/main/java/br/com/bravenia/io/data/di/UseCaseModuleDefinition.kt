package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheCoursesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheMenusUseCase
import br.com.bravenia.io.data.usecase.ClearCacheModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheModulesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressFavoritesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressPageUseCase
import br.com.bravenia.io.data.usecase.DeleteModuleUseCase
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import br.com.bravenia.io.data.usecase.SaveCacheUseCase

import org.koin.core.module.Module

// Registers each cache use case as a singleton in the given Koin module.
internal object UseCaseModuleDefinition : (Module) -> Unit {
    /**
     * Each entry is lazy. Koin builds the instance on the first request and reuses it after that,
     * so a dependency that cannot be resolved only fails at that first lookup, not here.
     */
    override fun invoke(module: Module) {
        // Each get() is resolved by type from the Koin graph, so every constructor parameter type
        // must be registered somewhere.
        module.single<SaveCacheUseCase> { SaveCacheUseCase(get()) }
        module.single<GetCacheUseCase> { GetCacheUseCase(get()) }
        // This use case needs two injected dependencies. Changing its constructor means changing
        // the number of get() calls here.
        module.single<ClearCacheCourseUseCase> { ClearCacheCourseUseCase(get(), get()) }
        module.single<ClearCacheCoursesUseCase> { ClearCacheCoursesUseCase(get()) }
        module.single<ClearCacheMenusUseCase> { ClearCacheMenusUseCase(get()) }
        module.single<ClearCacheModulesUseCase> { ClearCacheModulesUseCase(get()) }
        module.single<ClearCacheModuleUseCase> { ClearCacheModuleUseCase(get()) }
        module.single<DeleteModuleUseCase> { DeleteModuleUseCase(get()) }
        module.single<ClearCacheProgressModuleUseCase> { ClearCacheProgressModuleUseCase(get()) }
        module.single<ClearCacheProgressCourseUseCase> { ClearCacheProgressCourseUseCase(get()) }
        module.single<ClearCacheProgressPageUseCase> { ClearCacheProgressPageUseCase(get()) }
        module.single<ClearCacheProgressFavoritesUseCase> { ClearCacheProgressFavoritesUseCase(get()) }
    }
}
