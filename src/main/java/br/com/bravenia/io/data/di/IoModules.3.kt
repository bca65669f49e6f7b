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
import br.com.bravenia.io.data.api.UserApi
import org.koin.dsl.module
import retrofit2.Retrofit

val databaseModule = module { addDatabaseDeclarations() }

val networkModule = module { addNetworkDeclarations() }

// Each API is a singleton built from the shared Retrofit instance.
val apiModule = module {
    // These local providers are visible only inside this module block. Each returns a proxy whose
    // calls go through the shared Retrofit, so that instance's base URL and client settings apply
    // to every API below.
    fun provideUserApi(retrofit: Retrofit): UserApi = retrofit.create(UserApi::class.java)
    fun provideMenuApi(retrofit: Retrofit): MenuApi = retrofit.create(MenuApi::class.java)
    fun provideCourseApi(retrofit: Retrofit): CourseApi = retrofit.create(CourseApi::class.java)
    fun provideSearchApi(retrofit: Retrofit): SearchApi = retrofit.create(SearchApi::class.java)
    fun providePlaylistApi(retrofit: Retrofit): PlaylistApi = retrofit.create(PlaylistApi::class.java)
    fun provideAudioApi(retrofit: Retrofit): AudioApi = retrofit.create(AudioApi::class.java)
    fun provideModuleApi(retrofit: Retrofit): ModuleApi = retrofit.create(ModuleApi::class.java)
    fun provideFileApi(retrofit: Retrofit): FileApi = retrofit.create(FileApi::class.java)
    fun provideFavoriteApi(retrofit: Retrofit): FavoriteApi = retrofit.create(FavoriteApi::class.java)
    fun provideNoteApi(retrofit: Retrofit): NoteApi = retrofit.create(NoteApi::class.java)
    fun provideInterestFieldApi(retrofit: Retrofit): InterestFieldApi = retrofit.create(InterestFieldApi::class.java)
    fun provideAdvertisementApi(retrofit: Retrofit): AdvertisementApi = retrofit.create(AdvertisementApi::class.java)
    fun provideProgressApi(retrofit: Retrofit): ProgressApi = retrofit.create(ProgressApi::class.java)
    fun provideMentorApi(retrofit: Retrofit): MentorApi = retrofit.create(MentorApi::class.java)
    fun provideBannerAdvertisementApi(retrofit: Retrofit): BannerAdvertisementApi = retrofit.create(BannerAdvertisementApi::class.java)
    fun provideBillingApi(retrofit: Retrofit): BillingApi = retrofit.create(BillingApi::class.java)
    fun provideReceiptApi(retrofit: Retrofit): ReceiptApi = retrofit.create(ReceiptApi::class.java)

    // Koin builds each single once per container, on the first request, not at startup. get()
    // resolves the Retrofit from whichever loaded module declares it. If no module declares one,
    // the first lookup of any API throws at runtime.
    single { provideUserApi(get()) }
    single { provideMenuApi(get()) }
    single { provideCourseApi(get()) }
    single { provideSearchApi(get()) }
    single { providePlaylistApi(get()) }
    single { provideAudioApi(get()) }
    single { provideModuleApi(get()) }
    single { provideFileApi(get()) }
    single { provideFavoriteApi(get()) }
    single { provideNoteApi(get()) }
    single { provideInterestFieldApi(get()) }
    single { provideAdvertisementApi(get()) }
    single { provideProgressApi(get()) }
    single { provideMentorApi(get()) }
    single { provideBannerAdvertisementApi(get()) }
    single { provideBillingApi(get()) }
    // Definitions are keyed by the returned interface type, so each API type should appear only
    // once here.
    single { provideReceiptApi(get()) }
}

val useCaseModule = module { addUseCaseDeclarations() }
