/*
 * Builds the home screen's menu list as a flow that can emit twice: first from the local database,
 * then from the remote page and progress endpoints. The cached branch reads menus, their sorted
 * banners and the courses linked through the menu-course relation, and emits them. The network
 * branch fetches all menus, then the module progress for each menu, and maps both into the same
 * MenuWithDependencies shape, which it emits before rewriting the database. The course index
 * written into each menu-course link is the order the cached branch later sorts by, so the two
 * paths stay consistent. Both emissions move the user's main-interest menu to the front.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.MenuApi
import br.com.bravenia.io.data.api.ProgressApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Menu
import br.com.bravenia.io.data.api.model.ModuleProgress
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.AuthorDao
import br.com.bravenia.io.data.database.dao.BannerDao
import br.com.bravenia.io.data.database.dao.CourseDao
import br.com.bravenia.io.data.database.dao.MenuDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.Audio as DbAudio
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Banner as DbBanner
import br.com.bravenia.io.data.database.model.Course as DbCourse
import br.com.bravenia.io.data.database.model.Menu as DbMenu
import br.com.bravenia.io.data.database.model.MenuAudioFeaturedCrossRef
import br.com.bravenia.io.data.database.model.MenuAudioRecentCrossRef
import br.com.bravenia.io.data.database.model.MenuBannerCrossRef
import br.com.bravenia.io.data.database.model.MenuCourseCrossRef
import br.com.bravenia.io.data.database.model.Module as DbModule
import br.com.bravenia.io.data.database.model.ModuleState
import br.com.bravenia.io.data.database.model.query.CourseWithAuthor
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.MenuWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.usecase.GetCacheUseCase

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Holds no state of its own between calls; every call to execute starts a fresh read from the
 * database and the API through the injected DAOs and APIs.
 */
internal class GetMenusUseCaseImpl(private val menuApi: MenuApi,
                                   private val audioDao: AudioDao,
                                   private val authorDao: AuthorDao,
                                   private val bannerDao: BannerDao,
                                   private val courseDao: CourseDao,
                                   private val menuDao: MenuDao,
                                   private val moduleDao: ModuleDao,
                                   private val downloadImageUseCase: DownloadImageUseCase,
                                   private val systemApi: SystemApi,
                                   private val getCacheUseCase: GetCacheUseCase,
                                   private val getUserLoggedUseCase: GetUserLoggedUseCase,
                                   private val progressApi: ProgressApi) : GetMenusUseCase {

    /**
     * The returned flow is cold, so nothing runs until it is collected. A collector sees at most
     * two lists: the cached one, only when the database has menus, and the network one, only when
     * the remote menu fetch yields a non-null result.
     */
    override suspend fun execute(): Flow<List<MenuWithDependencies>?> {
        return flow {
            // A logged user is a precondition: the non-null assertion throws NullPointerException
            // inside the flow when getUserLoggedUseCase returns null.
            val user = getUserLoggedUseCase.execute()!!

            // Becomes true only when cached menus were actually emitted, and then steers the flags
            // passed to both canAccessApi calls and to notThrowException.
            var isCacheDone = false

            if (!systemApi.canAccessApi(isCacheDone)) {
                val menus = menuDao.getMenus()

                // With no stored menus the cached branch emits nothing and the flag stays false.
                if (menus.isNullOrEmpty().not()) {
                    isCacheDone = true

                    // Menus are ordered by their order field. Courses are reloaded through the
                    // cross-reference rows sorted by their stored order, and each lookup asserts
                    // the course exists, so a dangling link throws.
                    var cachedMenus: MutableList<MenuWithDependencies>? = menuDao.getMenus()?.sortedBy { it.menu.order }?.map { menuRelation ->
                        val courseOrder = menuDao.getCoursesRelation(menuRelation.menu.idMenu)!!.sortedBy { it.order }

                        menuRelation.copy(
                            banners = menuRelation.banners.sortedBy { it.order },
                            courses = courseOrder.map { courseDao.getCourse(it.idCourse)!! }
                        )
                    }?.toMutableList()

                    // The user's main interest menu goes first, the others follow by order
                    user.mainInterestFieldMenuId?.let { mainInterestId ->
                        val mainMenu = cachedMenus?.firstOrNull { it.menu.idMenu == mainInterestId }
                        val otherMenus = cachedMenus?.filter { it.menu.idMenu != mainInterestId }

                        // Example: menus A (order 1, id 7), B (order 2, id 5) and C (order 3, id
                        // 9) with main interest 9 become [C, A, B]. If no menu has that id,
                        // mainMenu is null and the list keeps plain order.
                        cachedMenus = ArrayList()

                        if (mainMenu != null) {
                            cachedMenus?.add(mainMenu)
                        }
                        if (otherMenus != null) {
                            cachedMenus?.addAll(otherMenus.sortedBy { it.menu.order })
                        }
                    }

                    // This list can be null only if menuDao returned null on the second read.
                    emit(cachedMenus)
                }
            }

            // The flag passed here is the inverse of the cache flag, so the network branch runs
            // with different arguments depending on whether a cached list was already emitted.
            if (systemApi.canAccessApi(isCacheDone.not())) {
                notThrowException(isCacheDone.not()) {
                    val imagesToDownload = mutableListOf<String>()

                    // TypeToken keeps the generic List<Menu> type at runtime, which a plain class
                    // literal cannot carry because of type erasure.
                    val menuListType = object : TypeToken<List<Menu>?>() {}.type

                    // When http yields null the whole block returns early: nothing more is
                    // emitted, and the database is left exactly as it was.
                    val menus: List<Menu> = http(getCacheUseCase = getCacheUseCase,
                            type = menuListType,
                            method = "GET",
                            path = "/v1/page") {
                        menuApi.getMenus()
                    } ?: return@notThrowException

                    // Collects progress entries from every menu into one list. Modules are later
                    // matched by moduleId alone, so if two menus report the same module, the first
                    // entry found wins.
                    val progresAll = mutableListOf<ModuleProgress>()

                    // One progress request is made per menu. A null result for a menu is skipped,
                    // and modules without any entry get progress 0.
                    menus.forEach {
                        val type = object : TypeToken<ArrayList<ModuleProgress>?>() {}.type

                        val moduleProgress: ArrayList<ModuleProgress>? = http(getCacheUseCase = getCacheUseCase,
                                type = type,
                                method = "GET",
                                path = "/v1/progress/page/${it.id}") {
                            progressApi.getPageProgress(it.id)
                        }

                        moduleProgress?.let { progresses ->
                            progresAll.addAll(progresses)
                        }
                    }

                    // Maps each API menu into the same relation type the cached branch emits.
                    // Featured and recent audios are left empty here, even though they are stored
                    // further down.
                    val result = menus.map { menu ->
                        val menuDb = DbMenu(
                            idMenu = menu.id,
                            title = menu.title,
                            order = menu.order,
                            image = menu.image
                        )

                        // The emitted banners concatenate the regular, free-user and freemium-user
                        // lists in that order, with no sort by order. Only menu.banners is written
                        // to the database below.
                        val banners = (menu.banners + menu.bannersFreeUsers + menu.bannersFreemiumUsers).map { banner ->
                            DbBanner(
                                idBanner = banner.id,
                                link = banner.link,
                                image = banner.image,
                                order = banner.order,
                                freeUser = banner.freeUser,
                                freemiumUser = banner.freemiumUser,
                                courseId = banner.courseId
                            )
                        }

                        // A null courses list becomes an empty list. Otherwise courses keep the
                        // API order, which matches the index stored as the link order at the
                        // course cross-reference insert.
                        val courses = menu.courses?.map { course ->
                            val authorModel = Author(
                                idAuthor = course.author.id,
                                createdIn = course.author.created,
                                modifiedIn = course.author.modified,
                                name = course.author.name,
                                image = course.author.image,
                            )

                            // An equal course and author pair is built again inside every module's
                            // CourseWithAuthor, so each module carries its own copy rather than a
                            // reference to these objects.
                            val courseModel = DbCourse(
                                idCourse = course.id,
                                title = course.title,
                                createdIn = course.created,
                                modifiedIn = course.modified,
                                idAuthorCourse = course.author.id,
                            )

                            // Each module's progress is a linear search over all collected
                            // progress entries, so the cost grows with modules times progress
                            // rows.
                            val modules = course.modules.map { module ->
                                val moduleProgress = progresAll.firstOrNull { progress -> progress.moduleId == module.id }

                                // Emitted modules always carry no audios and download false,
                                // whatever the stored state is.
                                ModuleWithDependencies(
                                    module = DbModule(
                                        idModule = module.id,
                                        name = module.name,
                                        title = module.title,
                                        description = module.description,
                                        free = module.is_free,
                                        color = module.color.hex_value,
                                        order = module.order,
                                        idCourseModule = course.id,
                                        duration = module.duration,
                                        userProgress = moduleProgress?.progress ?: 0,
                                        link1 = module.link1,
                                        link2 = module.link2,
                                        link3 = module.link3,
                                        link4 = module.link4,
                                        podcastMode = module.podcastMode,
                                        image = module.image
                                    ),
                                    audios = listOf(),
                                    course = CourseWithAuthor(
                                        DbCourse(
                                            idCourse = course.id,
                                            title = course.title,
                                            createdIn = course.created,
                                            modifiedIn = course.modified,
                                            idAuthorCourse = course.author.id,
                                        ),
                                        Author(
                                            idAuthor = course.author.id,
                                            createdIn = course.author.created,
                                            modifiedIn = course.author.modified,
                                            name = course.author.name,
                                            image = course.author.image,
                                        )
                                    ),
                                    moduleState = ModuleState(
                                        idModule = module.id,
                                        download = false
                                    )
                                )
                            }

                            CourseWithDependencies(
                                course = courseModel,
                                author = authorModel,
                                modules = modules
                            )
                        } ?: listOf()

                        MenuWithDependencies(
                            menu = menuDb,
                            banners = banners,
                            courses = courses,
                            featuredAudios = listOf(),
                            recentAudios = listOf()
                        )
                    }

                    // The same reordering as the cached branch is applied, but sortedMenus is
                    // never null here, so the other menus are added without a null check.
                    var sortedMenus = result.sortedBy { it.menu.order }.toMutableList()

                    // The user's main interest menu goes first, the others follow by order
                    user.mainInterestFieldMenuId?.let { mainInterestId ->
                        val mainMenu = sortedMenus.firstOrNull { it.menu.idMenu == mainInterestId }
                        val otherMenus = sortedMenus.filter { it.menu.idMenu != mainInterestId }

                        sortedMenus = ArrayList()

                        if (mainMenu != null) {
                            sortedMenus.add(mainMenu)
                        }
                        sortedMenus.addAll(otherMenus.sortedBy { it.menu.order })
                    }

                    // The network list is emitted before any database write. A collector therefore
                    // gets fresh data even if persistence later fails, and that failure cannot
                    // retract the emission.
                    emit(sortedMenus)

                    // Link tables are cleared before the menus they refer to, so no
                    // cross-reference row is left pointing at a deleted menu. Banner, course,
                    // author and audio rows are not deleted here; only their links to menus are.
                    menuDao.deleteMenuBanners()
                    menuDao.deleteMenuCourses()
                    menuDao.deleteMenuFeaturedAudios()
                    menuDao.deleteMenuRecentAudios()
                    menuDao.deleteMenus()

                    // Rewrites every menu and its links from the API data. The cached branch on
                    // the next run reads exactly these rows.
                    menus.forEach { menu ->
                        menuDao.persistMenu(DbMenu(menu.id,
                                menu.title,
                                menu.order,
                                menu.image))

                        // Banner images are queued so they can be downloaded once all writes are
                        // done.
                        menu.banners.forEach { banner ->
                            imagesToDownload.add(banner.image)

                            bannerDao.persistBanner(DbBanner(
                                idBanner = banner.id,
                                link = banner.link,
                                image = banner.image,
                                order = banner.order,
                                freeUser = banner.freeUser,
                                freemiumUser = banner.freemiumUser,
                                courseId = banner.courseId
                            ))

                            menuDao.insertBannerCrossRef(MenuBannerCrossRef(menu.id, banner.id))
                        }

                        // Featured audios are stored together with a featured link row per menu.
                        // Each audio keeps its module id, so it points back at a module row.
                        menu.featured?.let { featured ->
                            featured.forEach { audioFeatured ->
                                audioDao.persistAudio(DbAudio(
                                        idAudio = audioFeatured.id,
                                        title = audioFeatured.title,
                                        createdIn = audioFeatured.created,
                                        modifiedIn = audioFeatured.modified,
                                        audioDuration = audioFeatured.duration,
                                        subtitle = audioFeatured.subtitle,
                                        audioFile = audioFeatured.audio_file,
                                        order = audioFeatured.featured_order,
                                        played = audioFeatured.user_played,
                                        idModuleAudio = audioFeatured.module.id
                                ))

                                menuDao.insertAudioFeaturedCrossRef(MenuAudioFeaturedCrossRef(menu.id,
                                        audioFeatured.id))
                            }
                        }

                        // Recent audios are stored the same way as featured ones, with the same
                        // featured_order value as their order, and are linked through the recent
                        // cross-reference table.
                        menu.recent?.let { recent ->
                            recent.forEach { audioRecent ->
                                audioDao.persistAudio(DbAudio(
                                        idAudio = audioRecent.id,
                                        title = audioRecent.title,
                                        createdIn = audioRecent.created,
                                        modifiedIn = audioRecent.modified,
                                        audioDuration = audioRecent.duration,
                                        subtitle = audioRecent.subtitle,
                                        audioFile = audioRecent.audio_file,
                                        order = audioRecent.featured_order,
                                        played = audioRecent.user_played,
                                        idModuleAudio = audioRecent.module.id
                                ))

                                menuDao.insertAudioRecentCrossRef(MenuAudioRecentCrossRef(menu.id,
                                        audioRecent.id))
                            }
                        }

                        // The forEachIndexed index becomes the stored course order, so the first
                        // course in the API list gets 0.
                        menu.courses?.let { courses ->
                            courses.forEachIndexed { index, course ->
                                imagesToDownload.add(course.author.image)

                                // Clears this course's stored modules before writing the API
                                // modules, so modules the API no longer returns do not survive in
                                // the database.
                                moduleDao.deleteModulesOfCourse(course.id)
                                course.modules.forEach { module ->
                                    val moduleProgress = progresAll.firstOrNull { it.moduleId == module.id }

                                    // Stored modules get the same progress value that was emitted
                                    // for them, taken from the shared progress list.
                                    moduleDao.persistModule(DbModule(
                                            idModule = module.id,
                                            name = module.name,
                                            title = module.title,
                                            description = module.description,
                                            free = module.is_free,
                                            color = module.color.hex_value,
                                            order = module.order,
                                            idCourseModule = course.id,
                                            duration = module.duration,
                                            userProgress = moduleProgress?.progress ?: 0,
                                            link1 = module.link1,
                                            link2 = module.link2,
                                            link3 = module.link3,
                                            link4 = module.link4,
                                            podcastMode = module.podcastMode,
                                            image = module.image
                                    ))
                                }

                                // Each author is written once per course, so an author with
                                // several courses is written several times.
                                authorDao.persistAuthor(Author(
                                        idAuthor = course.author.id,
                                        createdIn = course.author.created,
                                        modifiedIn = course.author.modified,
                                        name = course.author.name,
                                        image = course.author.image
                                ))

                                courseDao.persistCourse(DbCourse(idCourse = course.id,
                                        title = course.title,
                                        createdIn = course.created,
                                        modifiedIn = course.modified,
                                        idAuthorCourse = course.author.id
                                ))

                                // Links the course to this menu, with its position as the order
                                // used when the cached branch reads the links back.
                                menuDao.insertCourseCrossRef(MenuCourseCrossRef(menu.id,
                                        course.id,
                                        index))
                            }
                        }
                    }

                    // Images are downloaded one after another, only after every database write has
                    // finished. Only banner images and course author images are queued.
                    imagesToDownload.forEach { downloadImageUseCase.execute(it) }
                }
            }
        }
    }
}
