/*
 * Registers the home feature's use cases and ViewModels in one Koin module, homeModules. Every
 * entry hands construction to a separately declared definition or factory object, passing it the
 * resolving Scope as this and the caller's ParametersHolder as it, so this file fixes only each
 * entry's bound type and lifetime. Use cases are bound with single and shared for as long as the
 * container lives, while the ViewModel entries at the end follow the Android ViewModel lifecycle
 * instead. Nothing here runs until the module is loaded into a Koin context, and every type the
 * definition objects resolve must be loaded there as well.
 */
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

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every get() in the definitions registered here resolves from all modules loaded into the same
 * Koin context, so declaration order here does not matter. A definition is only instantiated when
 * first requested. If no definition for a requested type is loaded, the failure surfaces at that
 * first request rather than at startup.
 *
 * Each use case is bound as a single. Koin builds it once, on first request, and reuses it for the
 * container's lifetime, so any state an implementation keeps is shared by every caller.
 */
val homeModules: Module = module {

    /*
     * Home Menus
     */
    // single gives one instance per Koin context, built lazily on first resolution and then
    // reused by every consumer. Any state a use case keeps is therefore shared by all
    // ViewModels that receive it, and it lives as long as the context.
    single<GetMenusUseCase> { GetMenusUseCaseDefinition.invoke(this, it) }

    /*
     * Home Courses
     */
    // Unlike GetCourseForPlayerUseCase, this one also needs progressApi. Its creation depends on
    // that type being resolvable.
    single<GetCourseUseCase> { GetCourseDefinition.invoke(this, it) }

    // SearchUseCase comes from a Factory object rather than a Definition object, but the name does
    // not change the lifetime: the single wrapper is what makes it cached, exactly like its
    // neighbours.
    single<SearchUseCase> { SearchUseCaseFactory.invoke(this, it) }

    /*
     * Play Lists
     */
    single<GetUserPlaylistsUseCase> { GetUserPlaylistsUseCaseDefinition.invoke(this, it) }
    // The type argument of single is the only key this entry is registered under, and no extra
    // bind is declared. A consumer asking for a concrete implementation class instead of
    // GetBraveNiaPlaylistsUseCase therefore finds no definition.
    single<GetBraveNiaPlaylistsUseCase> { GetBraveNiaPlaylistsUseCaseDefinition.invoke(this, it) }
    // Parameters reach the definition object only on the first resolution. If a caller resolves
    // this with parametersOf(a) and a later caller passes parametersOf(b), both get the instance
    // built from a, and b is ignored.
    single<GetLastPlayedAudiosUseCase> { GetLastPlayedAudiosUseCaseDefinition.invoke(this, it) }
    single<GetPlaylistsByOwnerUseCase> { GetPlaylistsByOwnerUseCaseDefinition.invoke(this, it) }
    single<CreatePlaylistUseCase> { CreatePlaylistUseCaseDefinition.invoke(this, it) }
    // GetPlaylistIconsFactory breaks the naming pattern of its neighbours, but only the bound type
    // GetPlaylistIconsUseCase matters to callers. Renaming the object needs only this line
    // changed.
    single<GetPlaylistIconsUseCase> { GetPlaylistIconsFactory.invoke(this, it) }
    single<GetPlaylistColorsUseCase> { GetPlaylistColorsUseCaseDefinition.invoke(this, it) }
    // GetNoteColorsUseCase sits under the Play Lists heading although notes have their own section
    // below. The headings are plain comments and do not group, scope or order anything in Koin:
    // every entry ends up in the same flat module.
    single<GetNoteColorsUseCase> { GetNoteColorsUseCaseDefinition.invoke(this, it) }
    single<DeletePlaylistUseCase> { DeletePlaylistUseCaseDefinition.invoke(this, it) }
    single<UpdatePlaylistUseCase> { UpdatePlaylistUseCaseDefinition.invoke(this, it) }
    // Any lookup argument such as a playlist id must be supplied when the use case is called, not
    // through parametersOf. Otherwise every caller would share the id given at the first
    // resolution, as the rule above explains.
    single<GetPlaylistByIdUseCase> { GetPlaylistByIdUseCaseDefinition.invoke(this, it) }

    /*
     * Module
     */
    single<GetModuleUseCase> { GetModuleUseCaseDefinition.invoke(this, it) }
    single<MarkAudioNotPlayedUseCase> { MarkAudioNotPlayedUseCaseDefinition.invoke(this, it) }
    single<AddAudioToPlaylistUseCase> { AddAudioToPlaylistUseCaseDefinition.invoke(this, it) }
    single<RemoveAudioFromPlaylistUseCase> { RemoveAudioFromPlaylistUseCaseDefinition.invoke(this, it) }
    // The definition object drops the UseCase suffix that ReorderPlaylistUseCase carries. Callers
    // resolve by the type in angle brackets, so the two names need not match.
    single<ReorderPlaylistUseCase> { ReorderPlaylistDefinition.invoke(this, it) }

    /*************************************
         * Player Module
         *************************************/
    single<GetPlayerConfigUseCase> { GetPlayerConfigDefinition.invoke(this, it) }
    single<GetModuleForPlayerUseCase> { GetModuleForPlayerDefinition.invoke(this, it) }
    // GetModuleDbFirstUseCase and GetModuleForPlayerUseCase are separate types with separate
    // singles. Each is a distinct instance, and a consumer gets one or the other only by asking
    // for that exact type.
    single<GetModuleDbFirstUseCase> { GetModuleDbFirstDefinition.invoke(this, it) }
    single<GetPlaylistForPlayerUseCase> { GetPlaylistForPlayerDefinition.invoke(this, it) }
    single<PersistPlayerConfigUseCase> { PersistPlayerConfigDefinition.invoke(this, it) }
    single<GetCourseForPlayerUseCase> { GetCourseForPlayerDefinition.invoke(this, it) }
    single<MarkAudioPlayedUseCase> { MarkAudioPlayedDefinition.invoke(this, it) }
    single<UpdateUserUseCase> { UpdateUserDefinition.invoke(this, it) }
    // DownloadAudioUseCase is built once and reused, so every download request from any screen
    // goes through the same instance for the life of the container.
    single<DownloadAudioUseCase> { DownloadAudioUseCaseFactory.invoke(this, it) }
    single<ChangeModuleStateUseCase> { ChangeModuleStateUseCaseFactory.invoke(this, it) }
    single<DeleteAudioFileUseCase> { DeleteAudioFileUseCaseFactory.invoke(this, it) }
    single<ChangePlaylistStateUseCase> { ChangePlaylistStateUseCaseFactory.invoke(this, it) }
    single<GetAudioUseCase> { GetAudioUseCaseFactory.invoke(this, it) }
    // The online, database and offline module lookups bound in this file are all independent
    // bindings. Swapping which one a screen uses means changing the type its definition resolves,
    // not this line.
    single<GetModuleOnlineUseCase> { GetModuleOnlineUseCaseFactory.invoke(this, it) }
    single<GetDownloadedModulesUseCase> { GetDownloadedModulesUseCaseFactory.invoke(this, it) }
    single<GetCourseFavoriteUseCase> { GetCourseFavoriteUseCaseFactory.invoke(this, it) }

    /*************************************
         * Lateral modules
         *************************************/
    single<FavoriteCourseUseCase> { FavoriteCourseUseCaseFactory.invoke(this, it) }
    single<UnFavoriteCourseUseCase> { UnFavoriteCourseUseCaseFactory.invoke(this, it) }
    single<GetFavoriteCoursesUseCase> { GetFavoriteCoursesUseCaseFactory.invoke(this, it) }
    single<GetCourseLocalUseCase> { GetCourseLocalUseCaseFactory.invoke(this, it) }
    // This offline variant and GetModuleForPlayerUseCase are both registered unconditionally.
    // Nothing here switches between them at runtime, so any online or offline choice happens
    // wherever they are consumed.
    single<GetModuleForPlayerOfflineUseCase> { GetModuleForPlayerOfflineUseCaseDefinition.invoke(this, it) }
    // As with the module variant above, this offline playlist lookup coexists with
    // GetPlaylistForPlayerUseCase rather than replacing it.
    single<GetPlaylistForPlayerOfflineUseCase> { GetPlaylistForPlayerOfflineUseCaseDefinition.invoke(this, it) }

    /*************************************
         * Notes
         *************************************/
    single<CreateNoteUseCase> { CreateNoteUseCaseDefinition.invoke(this, it) }
    single<GetNotesUseCase> { GetNotesUseCaseDefinition.invoke(this, it) }
    single<DeleteNoteUseCase> { DeleteNoteUseCaseDefinition.invoke(this, it) }
    single<EditNoteUseCase> { EditNoteUseCaseDefinition.invoke(this, it) }
    single<GetSubtitleUseCase> { GetSubtitleUseCaseDefinition.invoke(this, it) }
    // GetAudioUseCaseDb is a different type from GetAudioUseCase and from GetAudioFlatUseCaseDb,
    // so each of the three gets its own cached instance and its own key.
    single<GetAudioUseCaseDb> { GetAudioUseCaseDbDefinition.invoke(this, it) }
    single<GetAdvertisementsUseCase> { GetAdvertisementsUseCaseDefinition.invoke(this, it) }
    single<UpdateAudioProgressUseCase> { UpdateAudioProgressUseCaseDefinition.invoke(this, it) }
    single<CompleteModuleProgressUseCase> { CompleteModuleProgressUseCaseDefinition.invoke(this, it) }
    single<UncompleteModuleProgressUseCase> { UncompleteModuleProgressUseCaseDefinition.invoke(this, it) }
    single<GetModuleDbUseCase> { GetModuleDbUseCaseDefinition.invoke(this, it) }
    single<GetFavoriteCoursesDbUseCase> { GetFavoriteCoursesDbUseCaseDefinition.invoke(this, it) }
    single<GetAudioFlatUseCaseDb> { GetAudioFlatUseCaseDbDefinition.invoke(this, it) }
    // The bound type is spelled GetMentorsUserCase, and callers must request it with that exact
    // spelling. A corrected name elsewhere would not match this binding.
    single<GetMentorsUserCase> { GetMentorsUserCaseDefinition.invoke(this, it) }
    single<FavoriteMentorUseCase> { FavoriteMentorUseCaseDefinition.invoke(this, it) }
    single<UnFavoriteMentorUseCase> { UnFavoriteMentorUseCaseDefinition.invoke(this, it) }

    // Standing apart after a blank line makes no difference: this is still a single in the same
    // module, created on first request.
    single<GetBannerAdvertisementUseCase> { GetBannerAdvertisementUseCaseDefinition.invoke(this, it) }

    /*************************************
     * ViewModels
     *************************************/
    viewModel { MenusViewModelDefinition.invoke(this, it) }
    // No type argument is given, so viewModel binds each entry under whatever type the definition
    // object's invoke returns. Changing that return type changes what screens must request, with
    // no edit needed here.
    viewModel { CourseViewModelFactory.invoke(this, it) }
    viewModel { SearchViewModelFactory.invoke(this, it) }
    // The Playlists, PlaylistsByOwner and Playlist entries produce different types. A screen gets
    // the one its requested type names, and none of them share an instance.
    viewModel { PlaylistsViewModelFactory.invoke(this, it) }
    viewModel { PlaylistsByOwnerViewModelFactory.invoke(this, it) }
    viewModel { PlaylistViewModelFactory.invoke(this, it) }
    viewModel { ModuleViewModelFactory.invoke(this, it) }
    viewModel { SelectPlaylistsViewModelDefinition.invoke(this, it) }

    // Unlike the singles above, a viewModel entry gives each ViewModelStoreOwner its own instance.
    // That instance is kept across configuration changes by that owner and cleared with it, so
    // state held here is per screen, not global.
    viewModel { HomeViewModelDefinition.invoke(this, it) }

    viewModel { DownloadedModulesViewModelDefinition.invoke(this, it) }

    // The use cases this ViewModel receives are the shared singles. Two screens holding separate
    // FavoritesViewModel instances still talk to the same use case objects.
    viewModel { FavoritesViewModelDefinition.invoke(this, it) }

    // Like every entry above, this one is registered unconditionally. Whether it is ever resolved
    // depends only on a screen requesting its type.
    viewModel { BlackFridayViewModelDefinition.invoke(this, it) }

    // get() resolves by the parameter's declared type, not by its name, so renaming a constructor
    // parameter changes nothing, but changing the parameter's type does.
    viewModel { MentorsViewModelDefinition.invoke(this, it) }
}
