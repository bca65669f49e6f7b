package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.api.AdvertisementApi
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.BannerAdvertisementApi
import br.com.bravenia.io.data.api.BillingApi
import br.com.bravenia.io.data.api.CourseApi
import br.com.bravenia.io.data.api.FavoriteApi
import br.com.bravenia.io.data.api.FileApi
import br.com.bravenia.io.data.api.InterestFieldApi
import br.com.bravenia.io.data.api.MentorApi
import br.com.bravenia.io.data.api.MenuApi
import br.com.bravenia.io.data.api.ModuleApi
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.ProgressApi
import br.com.bravenia.io.data.api.ReceiptApi
import br.com.bravenia.io.data.api.SearchApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi

import org.koin.dsl.module

import retrofit2.Retrofit

/**
 * Each entry is a Koin single, so every API proxy is built once, on first injection, and then
 * shared. Each get() needs a Retrofit definition in the same Koin context. Without one, the first
 * injection of any of these APIs fails with a resolution error rather than at startup.
 */
val apiModule = module {
    single { provideUserApi(get()) }
    single { provideMenuApi(get()) }
    single { provideCourseApi(get()) }
    single { provideSearchApi(get()) }
    single { providePlaylistApi(get()) }
    single { provideAudioApi(get()) }
    single { provideModuleApi(get()) }
    single { provideFileApi(get()) }
    single { provideSystemApi(get()) }
    single { provideFavoriteApi(get()) }
    single { provideNoteApi(get()) }
    single { provideInterestFieldApi(get()) }
    single { provideAdvertisementApi(get()) }
    single { provideProgressApi(get()) }
    single { provideMentorApi(get()) }
    single { provideBannerAdvertisementApi(get()) }
    single { provideBillingApi(get()) }
    single { provideReceiptApi(get()) }
}

/**
 * Retrofit.create only accepts an interface, so each API type must stay one. All proxies share the
 * given Retrofit's base URL, client and converters. A new API needs both a provider like this and
 * a matching single entry above, or it cannot be injected.
 */
private fun provideUserApi(retrofit: Retrofit): UserApi =
    retrofit.create(UserApi::class.java)

private fun provideMenuApi(retrofit: Retrofit): MenuApi =
    retrofit.create(MenuApi::class.java)

private fun provideCourseApi(retrofit: Retrofit): CourseApi =
    retrofit.create(CourseApi::class.java)

private fun provideSearchApi(retrofit: Retrofit): SearchApi =
    retrofit.create(SearchApi::class.java)

private fun providePlaylistApi(retrofit: Retrofit): PlaylistApi =
    retrofit.create(PlaylistApi::class.java)

private fun provideAudioApi(retrofit: Retrofit): AudioApi =
    retrofit.create(AudioApi::class.java)

private fun provideModuleApi(retrofit: Retrofit): ModuleApi =
    retrofit.create(ModuleApi::class.java)

private fun provideFileApi(retrofit: Retrofit): FileApi =
    retrofit.create(FileApi::class.java)

private fun provideSystemApi(retrofit: Retrofit): SystemApi =
    retrofit.create(SystemApi::class.java)

private fun provideFavoriteApi(retrofit: Retrofit): FavoriteApi =
    retrofit.create(FavoriteApi::class.java)

private fun provideNoteApi(retrofit: Retrofit): NoteApi =
    retrofit.create(NoteApi::class.java)

private fun provideInterestFieldApi(retrofit: Retrofit): InterestFieldApi =
    retrofit.create(InterestFieldApi::class.java)

private fun provideAdvertisementApi(retrofit: Retrofit): AdvertisementApi =
    retrofit.create(AdvertisementApi::class.java)

private fun provideProgressApi(retrofit: Retrofit): ProgressApi =
    retrofit.create(ProgressApi::class.java)

private fun provideMentorApi(retrofit: Retrofit): MentorApi =
    retrofit.create(MentorApi::class.java)

private fun provideBannerAdvertisementApi(retrofit: Retrofit): BannerAdvertisementApi =
    retrofit.create(BannerAdvertisementApi::class.java)

private fun provideBillingApi(retrofit: Retrofit): BillingApi =
    retrofit.create(BillingApi::class.java)

private fun provideReceiptApi(retrofit: Retrofit): ReceiptApi =
    retrofit.create(ReceiptApi::class.java)
