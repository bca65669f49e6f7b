/*
 * Builds DownloadAudioUseCaseImpl for Koin from the Android application, the audio DAO, the file
 * API and one more dependency resolved inline by type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.DownloadAudioUseCase
import br.com.bravenia.home.domain.usecase.DownloadAudioUseCaseImpl
import br.com.bravenia.io.data.api.FileApi
import br.com.bravenia.io.data.database.dao.AudioDao
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

/**
 * androidApplication() throws if Koin was started without an Android context, so this definition
 * can only be resolved after that context is configured.
 */
internal val DownloadAudioUseCaseFactory: Definition<DownloadAudioUseCase> = {
    // Dependencies are resolved before the application instance is read
    val dao: AudioDao = get()
    val api: FileApi = get()
    DownloadAudioUseCaseImpl(
        androidApplication(),
        dao,
        api,
        get(),
    )
}
