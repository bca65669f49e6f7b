package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ChangeModuleStateUseCase
import br.com.bravenia.home.domain.usecase.ChangePlaylistStateUseCase
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.CreateNoteUseCase
import br.com.bravenia.home.domain.usecase.CreatePlaylistUseCase
import br.com.bravenia.home.domain.usecase.DeleteAudioFileUseCase
import br.com.bravenia.home.domain.usecase.DeleteNoteUseCase
import br.com.bravenia.home.domain.usecase.DeletePlaylistUseCase
import br.com.bravenia.home.domain.usecase.DownloadAudioUseCase
import br.com.bravenia.home.domain.usecase.EditNoteUseCase
import br.com.bravenia.home.domain.usecase.FavoriteCourseUseCase
import br.com.bravenia.home.domain.usecase.FavoriteMentorUseCase
import br.com.bravenia.home.domain.usecase.GetAdvertisementsUseCase
import br.com.bravenia.home.domain.usecase.GetAudioFlatUseCaseDb
import br.com.bravenia.home.domain.usecase.GetAudioUseCase
import br.com.bravenia.home.domain.usecase.GetAudioUseCaseDb
import br.com.bravenia.home.domain.usecase.GetBannerAdvertisementUseCase
import br.com.bravenia.home.domain.usecase.GetCourseFavoriteUseCase
import br.com.bravenia.home.domain.usecase.GetCourseForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetCourseLocalUseCase
import br.com.bravenia.home.domain.usecase.GetCourseUseCase
import br.com.bravenia.home.domain.usecase.GetDownloadedModulesUseCase
import br.com.bravenia.home.domain.usecase.GetBraveNiaPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesDbUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesUseCase
import br.com.bravenia.home.domain.usecase.GetLastPlayedAudiosUseCase
import br.com.bravenia.home.domain.usecase.GetMentorsUserCase
import br.com.bravenia.home.domain.usecase.GetMenusUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbFirstUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbUseCase
import br.com.bravenia.home.domain.usecase.GetModuleForPlayerOfflineUseCase
import br.com.bravenia.home.domain.usecase.GetModuleForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetModuleOnlineUseCase
import br.com.bravenia.home.domain.usecase.GetModuleUseCase
import br.com.bravenia.home.domain.usecase.GetNoteColorsUseCase
import br.com.bravenia.home.domain.usecase.GetNotesUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistByIdUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistColorsUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerOfflineUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistIconsUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistsByOwnerUseCase
import br.com.bravenia.home.domain.usecase.GetSubtitleUseCase
import br.com.bravenia.home.domain.usecase.GetUserPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.RemoveAudioFromPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ReorderPlaylistUseCase
import br.com.bravenia.home.domain.usecase.SearchUseCase
import br.com.bravenia.home.domain.usecase.UnFavoriteCourseUseCase
import br.com.bravenia.home.domain.usecase.UnFavoriteMentorUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.UpdateAudioProgressUseCase
import br.com.bravenia.home.domain.usecase.UpdatePlaylistUseCase
import br.com.bravenia.home.domain.usecase.UpdateUserUseCase
import br.com.bravenia.home.view.viewmodel.BlackFridayViewModel
import br.com.bravenia.home.view.viewmodel.CourseViewModel
import br.com.bravenia.home.view.viewmodel.DownloadedModulesViewModel
import br.com.bravenia.home.view.viewmodel.FavoritesViewModel
import br.com.bravenia.home.view.viewmodel.HomeViewModel
import br.com.bravenia.home.view.viewmodel.MentorsViewModel
import br.com.bravenia.home.view.viewmodel.MenusViewModel
import br.com.bravenia.home.view.viewmodel.ModuleViewModel
import br.com.bravenia.home.view.viewmodel.PlaylistViewModel
import br.com.bravenia.home.view.viewmodel.PlaylistsByOwnerViewModel
import br.com.bravenia.home.view.viewmodel.PlaylistsViewModel
import br.com.bravenia.home.view.viewmodel.SearchViewModel
import br.com.bravenia.home.view.viewmodel.SelectPlaylistsViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every get() in this module resolves from all modules loaded into the same Koin context, so
 * declaration order here does not matter. A definition is only instantiated when first requested.
 * If no definition for a requested type is loaded, the failure surfaces at that first request
 * rather than at startup.
 */
val homeModules = module {
    /*
     * Home Menus
     */
    single {
        // single gives one instance per Koin context, built lazily on first resolution and then
        // reused by every consumer. Any state a use case keeps is therefore shared by all
        // ViewModels that receive it, and it lives as long as the context.
        GetMenusUseCase(
            menusRemoteRepository = get()
        )
    }

    /*
     * Home Courses
     */
    single {
        // This one takes userInfoCache rather than the data repository used by most use cases
        // below. Its creation depends on that type being resolvable.
        GetCourseUseCase(
            courseRemoteRepository = get(),
            userInfoCache = get()
        )
    }


    single {
        SearchUseCase(
            searchRemoteRepository = get(),
            authRepositoryCache = get()
        )
    }

    /*
     * Play Lists
     */
    single {
        GetUserPlaylistsUseCase(dataRepository = get())
    }

    single {
        GetBraveNiaPlaylistsUseCase(dataRepository = get())
    }

    single {
        GetLastPlayedAudiosUseCase(dataRepository = get())
    }

    single {
        GetPlaylistsByOwnerUseCase(dataRepository = get())
    }

    single {
        CreatePlaylistUseCase(dataRepository = get())
    }

    single {
        GetPlaylistIconsUseCase(dataRepository = get())
    }

    single {
        GetPlaylistColorsUseCase(dataRepository = get())
    }

    single {
        GetNoteColorsUseCase(dataRepository = get())
    }

    single {
        DeletePlaylistUseCase(dataRepository = get())
    }

    single {
        UpdatePlaylistUseCase(dataRepository = get())
    }

    single {
        GetPlaylistByIdUseCase(dataRepository = get())
    }

    /*
     * Module
     */
    single {
        GetModuleUseCase(dataRepository = get())
    }

    single {
        MarkAudioNotPlayedUseCase(dataRepository = get())
    }

    single {
        AddAudioToPlaylistUseCase(dataRepository = get())
    }

    single {
        RemoveAudioFromPlaylistUseCase(dataRepository = get())
    }

    single {
        ReorderPlaylistUseCase(dataRepository = get())
    }

    /*************************************
         * Player Module
         *************************************/
    single {
        GetPlayerConfigUseCase(dataRepository = get())
    }

    single {
        GetModuleForPlayerUseCase(dataRepository = get())
    }

    single {
        GetModuleDbFirstUseCase(dataRepository = get())
    }

    single {
        GetPlaylistForPlayerUseCase(dataRepository = get())
    }

    single {
        PersistPlayerConfigUseCase(dataRepository = get())
    }

    single {
        GetCourseForPlayerUseCase(dataRepository = get())
    }

    single {
        MarkAudioPlayedUseCase(dataRepository = get())
    }

    single {
        UpdateUserUseCase(dataRepository = get())
    }

    single {
        DownloadAudioUseCase(dataRepository = get())
    }

    single {
        ChangeModuleStateUseCase(dataRepository = get())
    }

    single {
        DeleteAudioFileUseCase(dataRepository = get())
    }

    single {
        ChangePlaylistStateUseCase(dataRepository = get())
    }

    single {
        GetAudioUseCase(dataRepository = get())
    }

    single {
        GetModuleOnlineUseCase(dataRepository = get())
    }

    single {
        GetDownloadedModulesUseCase(dataRepository = get())
    }

    single {
        GetCourseFavoriteUseCase(dataRepository = get())
    }

    /*************************************
         * Lateral modules
         *************************************/
    single {
        // This use case needs authRepositoryCache in addition to dataRepository, so both types
        // must resolve at its first request. The same holds for the other favorite and unfavorite
        // use cases.
        FavoriteCourseUseCase(dataRepository = get(), authRepositoryCache = get())
    }

    single {
        UnFavoriteCourseUseCase(dataRepository = get(), authRepositoryCache = get())
    }

    single {
        GetFavoriteCoursesUseCase(dataRepository = get())
    }

    single {
        GetCourseLocalUseCase(dataRepository = get())
    }

    single {
        GetModuleForPlayerOfflineUseCase(dataRepository = get())
    }

    single {
        GetPlaylistForPlayerOfflineUseCase(dataRepository = get())
    }

    /*************************************
         * Notes
         *************************************/
    single {
        CreateNoteUseCase(dataRepository = get())
    }

    single {
        GetNotesUseCase(dataRepository = get())
    }

    single {
        DeleteNoteUseCase(dataRepository = get())
    }

    single {
        EditNoteUseCase(dataRepository = get())
    }

    single {
        GetSubtitleUseCase(dataRepository = get())
    }

    single {
        GetAudioUseCaseDb(dataRepository = get())
    }

    single {
        GetAdvertisementsUseCase(dataRepository = get())
    }

    single {
        UpdateAudioProgressUseCase(dataRepository = get(), userInfoCache = get())
    }

    single {
        CompleteModuleProgressUseCase(dataRepository = get())
    }

    single {
        UncompleteModuleProgressUseCase(dataRepository = get())
    }

    single {
        GetModuleDbUseCase(dataRepository = get())
    }

    single {
        GetFavoriteCoursesDbUseCase(dataRepository = get())
    }

    single {
        GetAudioFlatUseCaseDb(dataRepository = get())
    }

    single {
        GetMentorsUserCase(dataRepository = get())
    }

    single {
        FavoriteMentorUseCase(dataRepository = get(), authRepositoryCache = get())
    }

    single {
        UnFavoriteMentorUseCase(dataRepository = get(), authRepositoryCache = get())
    }


    single {
        GetBannerAdvertisementUseCase(dataRepository = get())
    }

    /*************************************
     * ViewModels
     *************************************/
    viewModel { MenusViewModel(getMenusUseCase = get(), getCourseFavoriteUseCase = get()) }
    // Each argument is resolved when the ViewModel is created, not when it is first used.
    viewModel { CourseViewModel(getCourseUseCase = get()) }
    viewModel { SearchViewModel(searchUseCase = get()) }
    viewModel {
        PlaylistsViewModel(getUserPlaylistsUseCase = get(), getBraveNiaPlaylistsUseCase = get(), getPlaylistsByOwnerUseCase = get())
    }
    viewModel {
        PlaylistsByOwnerViewModel(playlistsByOwnerUseCase = get())
    }
    viewModel {
        PlaylistViewModel(
            getUserPlaylistsUseCase = get(),
            createPlaylistUseCase = get(),
            getPlaylistIconsUseCase = get(),
            getPlaylistColorsUseCase = get(),
            getNoteColorsUseCase = get(),
            deletePlaylistUseCase = get(),
            updatePlaylistUseCase = get(),
            getPlaylistByIdUseCase = get()
        )
    }
    // userInfoCache is injected here directly and also reaches UpdateAudioProgressUseCase through
    // its own definition. Both resolve to the same registered definition for that type.
    viewModel {
        ModuleViewModel(
            getModuleUseCase = get(),
            getLastPlayedAudiosUseCase = get(),
            addAudioToPlaylistUseCase = get(),
            removeAudioFromPlaylistUseCase = get(),
            markAudioPlayedUseCase = get(),
            markAudioNotPlayedUseCase = get(),
            getNotesUseCase = get(),
            createNoteUseCase = get(),
            deleteNoteUseCase = get(),
            editNoteUseCase = get(),
            reorderPlaylistUseCase = get(),
            getSubtitleUseCase = get(),
            getAdvertisementsUseCase = get(),
            updateAudioProgressUseCase = get(),
            completeModuleProgressUseCase = get(),
            uncompleteModuleProgressUseCase = get(),
            userInfoCache = get()
        )
    }
    // These use cases are the same singletons ModuleViewModel receives for playlist and
    // played-state changes. Both screens therefore act through shared instances.
    viewModel {
        SelectPlaylistsViewModel(
            getUserPlaylistsUseCase = get(),
            addAudioToPlaylistUseCase = get(),
            removeAudioFromPlaylistUseCase = get(),
            markAudioPlayedUseCase = get(),
            markAudioNotPlayedUseCase = get()
        )
    }

    // The remote and Db variants are separate registrations with separate types. Each must stay
    // registered for this ViewModel to be created.
    viewModel {
        HomeViewModel(
            getMenusUseCase = get(),
            getCourseFavoriteUseCase = get(),
            getFavoriteCoursesUseCase = get(),
            getCourseLocalUseCase = get(),
            getAudioUseCaseDb = get(),
            getFavoriteCoursesDbUseCase = get(),
            getAudioFlatUseCaseDb = get(),
            getBannerAdvertisementUseCase = get()
        )
    }

    viewModel {
        DownloadedModulesViewModel(
            getDownloadedModulesUseCase = get()
        )
    }

    viewModel {
        FavoritesViewModel(
            getCourseFavoriteUseCase = get()
        )
    }

    // The icon and color use cases are the same singletons PlaylistViewModel receives.
    viewModel {
        BlackFridayViewModel(
            getPlaylistIconsUseCase = get(),
            getPlaylistColorsUseCase = get()
        )
    }

    // get() resolves by the parameter's declared type, not by its name. So the argument name
    // mentorForYouUseCase has no effect on which registered definition is injected; renaming it
    // changes nothing, but changing the parameter's type does.
    viewModel {
        MentorsViewModel(
            getMentorsUserCase = get(),
            mentorForYouUseCase = get(),
            unFavoriteMentorUseCase = get()
        )
    }
}
