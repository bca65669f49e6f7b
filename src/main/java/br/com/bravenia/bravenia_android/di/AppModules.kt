/*
 * Koin module that supplies SplashViewModel, whose one constructor dependency Koin resolves with
 * get().
 */
package br.com.bravenia.bravenia_android.di

import br.com.bravenia.bravenia_android.view.viewmodel.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    viewModel { SplashViewModel(get()) }
}
