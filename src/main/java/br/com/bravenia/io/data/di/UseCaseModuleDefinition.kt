/*
 * Wires the cache, clear-cache and delete-module use cases into a Koin module, binding each
 * interface to its implementation. Because the object is a (Module) -> Unit, it is applied by
 * passing it the module to fill. Each factory lambda runs lazily on first request, and its get()
 * calls then resolve constructor arguments from the same Koin container, so those dependencies
 * must be declared by that time.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheCourseUseCaseImpl
import br.com.bravenia.io.data.usecase.ClearCacheCoursesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheCoursesUseCaseImpl
import br.com.bravenia.io.data.usecase.ClearCacheMenusUseCase
import br.com.bravenia.io.data.usecase.ClearCacheMenusUseCaseImpl
import br.com.bravenia.io.data.usecase.ClearCacheModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheModuleUseCaseImpl
import br.com.bravenia.io.data.usecase.ClearCacheModulesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheModulesUseCaseImpl
import br.com.bravenia.io.data.usecase.ClearCacheProgressCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressCourseUseCaseImpl
import br.com.bravenia.io.data.usecase.ClearCacheProgressFavoritesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressFavoritesUseCaseImpl
import br.com.bravenia.io.data.usecase.ClearCacheProgressModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressModuleUseCaseImpl
import br.com.bravenia.io.data.usecase.ClearCacheProgressPageUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressPageUseCaseImpl
import br.com.bravenia.io.data.usecase.DeleteModuleUseCase
import br.com.bravenia.io.data.usecase.DeleteModuleUseCaseImpl
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import br.com.bravenia.io.data.usecase.GetCacheUseCaseImpl
import br.com.bravenia.io.data.usecase.SaveCacheUseCase
import br.com.bravenia.io.data.usecase.SaveCacheUseCaseImpl

import org.koin.core.module.Module

// Registers each cache use case as a singleton in the given Koin module.
internal object UseCaseModuleDefinition : (Module) -> Unit {
    /**
     * The twelve definitions are independent, so their order here does not matter; Koin matches
     * each get() by the parameter type the constructor expects.
     */
    override fun invoke(module: Module) {
        // The explicit type argument makes the interface the lookup key, so consumers inject
        // SaveCacheUseCase rather than the Impl class.
        module.single<SaveCacheUseCase> { SaveCacheUseCaseImpl(get(), get()) }
        module.single<GetCacheUseCase> { GetCacheUseCaseImpl(get(), get()) }
        module.single<ClearCacheCourseUseCase> { ClearCacheCourseUseCaseImpl(get(), get()) }
        module.single<ClearCacheCoursesUseCase> { ClearCacheCoursesUseCaseImpl(get(), get()) }
        module.single<ClearCacheMenusUseCase> { ClearCacheMenusUseCaseImpl(get(), get()) }
        module.single<ClearCacheModulesUseCase> { ClearCacheModulesUseCaseImpl(get(), get()) }
        module.single<ClearCacheModuleUseCase> { ClearCacheModuleUseCaseImpl(get(), get()) }
        // Unlike its neighbours, this implementation takes a single injected dependency.
        module.single<DeleteModuleUseCase> { DeleteModuleUseCaseImpl(get()) }
        module.single<ClearCacheProgressModuleUseCase> { ClearCacheProgressModuleUseCaseImpl(get(), get()) }
        module.single<ClearCacheProgressCourseUseCase> { ClearCacheProgressCourseUseCaseImpl(get(), get()) }
        module.single<ClearCacheProgressPageUseCase> { ClearCacheProgressPageUseCaseImpl(get(), get()) }
        // As singletons, one instance of each use case is shared by every consumer for the life of
        // the Koin container.
        module.single<ClearCacheProgressFavoritesUseCase> { ClearCacheProgressFavoritesUseCaseImpl(get(), get()) }
    }
}
