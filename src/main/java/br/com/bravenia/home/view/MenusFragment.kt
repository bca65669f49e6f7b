/*
 * Shows the home menus as a horizontal tab strip, a vertical content list and an overlay page
 * list, and routes taps on courses, modules, banners and module notifications to navigation or to
 * billing pages in the browser. The three adapters are fed by the menus LiveData observer, by
 * lifecycle callbacks and by two broadcast receivers. Each list refresh sets the tab adapter's
 * allMenus, then its menus, then the content menu and selected tab, then the page list. The
 * current menu is found again by idMenu, not by reference. Receivers are created in
 * onAfterViewCreated and unregistered in onDetach.
 */
package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.convertDpToPixel
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.navigateIfAvailable
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showProgressPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.view.adapter.MenuAdapter
import br.com.bravenia.home.view.viewmodel.MenusViewModel
import br.com.bravenia.io.data.database.model.Banner
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.MenuWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import com.example.router.Router
import kotlinx.android.synthetic.main.fragment_menus.view.*
import kotlinx.android.synthetic.main.menu_tab_row_item.view.*
import kotlinx.android.synthetic.main.page_menu_row_item.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MenusFragment : PersistenceViewFragment() {
    internal val menusViewModel: MenusViewModel by viewModel()
    private lateinit var openModuleBroadcastReceiver: BroadcastReceiver
    private lateinit var mainInterestFieldBroadcastReceiver: BroadcastReceiver
    private lateinit var progressChangedBroadcastReceiver: BroadcastReceiver
    /**
     * Set to true just before a module's completion is toggled, so the next menus emission
     * reselects the current menu by id instead of the first one; the observer resets it after
     * every emission.
     */
    internal var updateAndKeepCurrentMenu: Boolean = false
    internal var menuTabsAdapter: MenuTabAdapter = MenuTabAdapter(onMenuTabClicked = this::onMenuTabClicked, onMenuMoreClicked = this::onMenuMoreClicked)
    private var bannerHeight: Int = 0
    /**
     * bannerHeight is read when this property is initialised, while it is still 0; the callbacks
     * send course, module, banner and banner-height events back to this fragment.
     */
    internal var menuAdapter: MenuAdapter = MenuAdapter(null, null, bannerHeight, this::onCourseClickListener, this::onModuleClickListener, this::onModuleLongClickListener, this::onBannerClickListener, this::onBannerHeightChanged)
    internal var pageMenuAdapter: PagesMenuAdapter = PagesMenuAdapter(onMenuClicked = this::onPageMenuClicked)

    /**
     * Keeps the latest height reported through the adapter's banner-height callback.
     */
    internal fun onBannerHeightChanged(height: Int) {
        this.bannerHeight = height
    }

    /**
     * A banner may carry a link, a course id or both; the two are handled one after the other, so
     * a banner with both opens the link and also navigates to the course.
     */
    internal fun onBannerClickListener(banner: Banner) {

        banner.link?.let {
            // Links on the billing host are not opened as they are; they go through the billing
            // settings and a login URL built from a JWT.
            if (it.contains("billing.studyapp.example")) {

                val link = Uri.parse(it)

                // When billing says Play billing is used, the in-app plan page is shown and the
                // link itself is ignored.
                menusViewModel.getBilling { billing ->
                    if (billing != null && billing.use_play_billing == true) {
                        context?.let { context -> Router.goToProfileModulePlanPage(context) }
                    }
                    else {
                        // Plan links carry the plan id as their last path segment, e.g. a path
                        // ending in /plan/42 gives planId 42, which is sent as the planId query
                        // parameter.
                        if (it.contains("billing.studyapp.example/plan/")) {

                            val planId = link.getPathSegments().last()

                            menusViewModel.getJwtToken(callback = { token ->
                                var uri = Uri.parse("https://billing.studyapp.example/app/login/$token")

                                val intentUrlPayment = uri.buildUpon().appendQueryParameter("planId", planId)

                                for (pair in link.queryParameterNames) {
                                    // Copies every query parameter of the banner link; a key
                                    // repeated in the link is appended once per value.
                                    for (x in link.getQueryParameters(pair)) {
                                        intentUrlPayment.appendQueryParameter(pair, x)
                                    }
                                }

                                val intent = Intent(Intent.ACTION_VIEW, intentUrlPayment.build())
                                startActivity(intent)
                            })
                        }
                        else {
                            // Other billing links get the same login URL and copied query
                            // parameters, only without a planId.
                            menusViewModel.getJwtToken(callback = { token ->
                                var uri = Uri.parse("https://billing.studyapp.example/app/login/$token")

                                val intentUrlPayment = uri.buildUpon()

                                for (pair in link.queryParameterNames) {
                                    for (x in link.getQueryParameters(pair)) {
                                        intentUrlPayment.appendQueryParameter(pair, x)
                                    }
                                }

                                val intent = Intent(Intent.ACTION_VIEW, intentUrlPayment.build())
                                startActivity(intent)
                            })
                        }
                    }
                }
            }
            else {
                // Links on any other host are handed to whatever app handles ACTION_VIEW for them.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                startActivity(intent)
            }
        }

        banner.courseId?.let {
            val action = MenusFragmentDirections.actionMenusFragmentToModulesFragment(it)
            findNavController().navigate(action)
        }
    }

    internal fun onCourseClickListener(courseWithDependencies: CourseWithDependencies) {
        // Navigates to the course's module list by its idCourse.
        val action = MenusFragmentDirections.actionMenusFragmentToModulesFragment(courseWithDependencies.course.idCourse)
        findNavController().navigate(action)
    }

    internal fun onModuleClickListener(moduleWithDependencies: ModuleWithDependencies) {
        // Opens the module screen by idModule.
        val action = MenusFragmentDirections.actionMenusFragmentToModuleFragment(moduleWithDependencies.module.idModule)
        findNavController().navigate(action)
    }

    internal fun onModuleLongClickListener(moduleWithDependencies: ModuleWithDependencies) {
        // A module counts as done at 95% of its duration, e.g. duration 600 gives 570, so progress
        // 580 offers a reset and progress 500 offers completion.
        if (moduleWithDependencies.module.userProgress >= (moduleWithDependencies.module.duration * 0.95)) {
            // The dialog has a single option; its listener first checks access, and a null answer
            // does nothing.
            val options = listOf(SelectOption(title="Resetar progresso do módulo",listener={
                menusViewModel.isUserAccessGranted { granted ->
                    if (granted == true) {
                        // Set before the toggle, so the refreshed menus keep this module's menu on
                        // screen.
                        updateAndKeepCurrentMenu = true
                        menusViewModel.toogleModuleComplete(moduleWithDependencies)
                    }
                    else if (granted == false) {
                        // Without access, the plan dialog is shown, and going to the plan uses
                        // Play billing or the browser login URL, like the banner flow.
                        showProgressPlanDialog(onGoToPlan={
                            menusViewModel.getBilling { billing ->
                                if (billing != null && billing.use_play_billing == true) {
                                    context?.let {Router.goToProfileModulePlanPage(it)}
                                }
                                else {
                                    // Nothing opens when no token comes back.
                                    menusViewModel.getJwtToken(source="showProgressPlanDialog",callback={ token ->
                                        if (token != null) {
                                            val intentUrlPayment = Intent(Intent.ACTION_VIEW, Uri.parse("https://billing.studyapp.example/app/login/$token?utm_source=app_outros"))
                                            context?.startActivity(intentUrlPayment)
                                        }
                                    })
                                }
                            }
                        })
                    }
                }
            }))
            val modal = SelectOptionsDialog(options)
            modal.show(parentFragmentManager, "SELECT_OPTIONS")
        }
        else {
            // Same flow as above with the completion title; both branches call the same toggle
            // method.
            val options = listOf(SelectOption(title="Completar progresso do módulo",listener={
                menusViewModel.isUserAccessGranted { granted ->
                    if (granted == true) {
                        updateAndKeepCurrentMenu = true
                        menusViewModel.toogleModuleComplete(moduleWithDependencies)
                    }
                    else if (granted == false) {
                        showProgressPlanDialog(onGoToPlan={
                            menusViewModel.getBilling { billing ->
                                if (billing != null && billing.use_play_billing == true) {
                                    context?.let {Router.goToProfileModulePlanPage(it)}
                                }
                                else {
                                    menusViewModel.getJwtToken(source="showProgressPlanDialog",callback={ token ->
                                        if (token != null) {
                                            val intentUrlPayment = Intent(Intent.ACTION_VIEW, Uri.parse("https://billing.studyapp.example/app/login/$token?utm_source=app_outros"))
                                            context?.startActivity(intentUrlPayment)
                                        }
                                    })
                                }
                            }
                        })
                    }
                }
            }))
            val modal = SelectOptionsDialog(options)
            modal.show(parentFragmentManager, "SELECT_OPTIONS")
        }
    }


    override fun onResume() {
        super.onResume()

        // With more than one menu loaded, the same list is reassigned so every adapter rebinds and
        // the current menu is found again by idMenu.
        if ((this.menuTabsAdapter.allMenus?.size?:0) > 1) {
            val menus = this.menuTabsAdapter.allMenus
            this.menuTabsAdapter.allMenus = menus
            this.menuTabsAdapter.menus = menus
            this.menuAdapter.menu = menus?.firstOrNull { it.menu.idMenu == menuAdapter.menu?.menu?.idMenu }
            this.menuTabsAdapter.menuSelected = menus?.firstOrNull { it.menu.idMenu == menuAdapter.menu?.menu?.idMenu }
            this.pageMenuAdapter.menus = menus
        }
    }

    /**
     * Unlike onResume, this rebinds for any menu count, including a null list, which clears the
     * adapters.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val menus = this.menuTabsAdapter.allMenus
        this.menuTabsAdapter.allMenus = menus
        this.menuTabsAdapter.menus = menus
        this.menuAdapter.menu = menus?.firstOrNull { it.menu.idMenu == menuAdapter.menu?.menu?.idMenu }
        this.menuTabsAdapter.menuSelected = menus?.firstOrNull { it.menu.idMenu == menuAdapter.menu?.menu?.idMenu }
        this.pageMenuAdapter.menus = menus
    }

    /**
     * Shows the tapped menu's content, marks its tab and scrolls to it; setting menuSelected also
     * rebuilds the tab list.
     */
    fun onMenuTabClicked(menu: MenuWithDependencies?) {
        this.menuAdapter.menu = menu
        this.menuTabsAdapter.menuSelected = menu
        scrollToMenu(menu)
    }

    /**
     * Scrolls the tab strip so the given menu's tab sits near the screen middle and resets the
     * content list to its top.
     */
    fun scrollToMenu(menu: MenuWithDependencies?) {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Offset that places the selected tab near the middle of the screen
        var itemTranslation = (displayMetrics.widthPixels / 2) - requireView().tabs_recycler_view.convertDpToPixel(112f)
        // On a 1080-px-wide screen, if 112 dp converts to 336 px, the offset is 540 - 336 = 204
        // px; the 0 fallback for the index applies only when the tab list is null.
        if (requireView().tabs_recycler_view.layoutManager is LinearLayoutManager) {
            (requireView().tabs_recycler_view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(this.menuTabsAdapter.menus?.indexOfFirst { it == menu } ?: 0, itemTranslation)
        }
        (requireView().menu_recycler_view.layoutManager as LinearLayoutManager).scrollToPosition(0)
    }

    /**
     * The last tab opens the full page list overlay.
     */
    fun onMenuMoreClicked() {
        requireView().pages_menu_container.visibility = View.VISIBLE
    }

    /**
     * Picking a menu in the overlay also closes it, after selecting and scrolling as a tab tap
     * does.
     */
    fun onPageMenuClicked(menu: MenuWithDependencies?) {
        this.menuAdapter.menu = menu
        this.menuTabsAdapter.menuSelected = menu
        scrollToMenu(menu)
        requireView().pages_menu_container.visibility = View.GONE
    }

    override fun getResView(): Int = R.layout.fragment_menus

    /**
     * Sets up the action bar, observes the view model, attaches the adapters and then asks for the
     * menus; the observers are registered before getMenus so its result reaches them.
     */
    override fun onFragmentLoaded() {
        this.setupActionBar(title="",
                            image = R.drawable.ic_menu_logo,
                            showMenuOverflow = true,
                            onMenuOverflowClickListener = { context?.let { context -> Router.goToProfileModule(context) } },
                            showPages = true,
                            onPagesActionClickListener = { requireView().pages_menu_container.visibility = View.VISIBLE })

        menusViewModel.error.observe(viewLifecycleOwner,errorObserver())
        // Loading is observed with an empty handler; the progress bar is driven here instead.
        menusViewModel.loading.observe(viewLifecycleOwner,{ })
        // Every emission hides the progress bar shown before getMenus and pushes the list into all
        // three adapters.
        menusViewModel.menus.observe(viewLifecycleOwner,{ menus ->
            requireView().progress_bar_menus.visibility = View.GONE
            this.menuTabsAdapter.allMenus = menus
            this.menuTabsAdapter.menus = menus
            // After a completion toggle the same menu is kept by idMenu; otherwise the first menu
            // is selected.
            if (this.updateAndKeepCurrentMenu) {
                this.menuAdapter.menu = menus?.firstOrNull { it.menu.idMenu == menuAdapter.menu?.menu?.idMenu }
                this.menuTabsAdapter.menuSelected = menus?.firstOrNull { it.menu.idMenu == menuAdapter.menu?.menu?.idMenu }
            }
            else {
                this.menuAdapter.menu = menus?.get(0)
                this.menuTabsAdapter.menuSelected = menus?.get(0)
            }
            this.pageMenuAdapter.menus = menus

            // Reset after each emission so only the one refresh that follows a toggle keeps the
            // menu.
            this.updateAndKeepCurrentMenu = false
        })

        // The user is handed to the content adapter whenever the view model returns it.
        menusViewModel.getUser { user ->
            menuAdapter.user = user
        }

        requireView().tabs_recycler_view.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        requireView().tabs_recycler_view.adapter = this.menuTabsAdapter

        requireView().menu_recycler_view.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        requireView().menu_recycler_view.adapter = this.menuAdapter

        requireView().pages_menu_recycler_view.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        requireView().pages_menu_recycler_view.adapter = this.pageMenuAdapter

        // Visible until the first menus emission arrives.
        requireView().progress_bar_menus.visibility = View.VISIBLE

        menusViewModel.getMenus()

        // The close button only hides the overlay; the selection is unchanged.
        requireView().pages_menu_close_btn.setOnClickListener {
            requireView().pages_menu_container.visibility = View.GONE
        }
    }

    /**
     * Replaces the module-opening receiver each time the view is created, so a recreated view does
     * not leave an older receiver registered.
     */
    override fun onAfterViewCreated() {
        try {
            // On the first call the lateinit receiver is not yet set, so the access throws and is
            // caught here.
            activity?.unregisterReceiver(this.openModuleBroadcastReceiver)
        }
        catch (e: Exception) {
            print(e)
        }

        openModuleBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Navigation runs on the main thread 1.5 seconds after the broadcast arrives.
                Handler(Looper.getMainLooper()).postDelayed({
                    // The intent and its extras are required; the id extra means a module id for
                    // MODULE and an audio id for TRACK.
                    val itemType = intent!!.extras!!.getString("NOTIFICATION_ITEM_TYPE")
                    val idModule = intent.extras!!.getLong("NOTIFICATION_ITEM_ID")
                    if (itemType == "MODULE") {
                        val action = MenusFragmentDirections.actionMenusFragmentToModuleFragment(idModule)
                        navigateIfAvailable(action)
                    }
                    // A track is opened through its audio row, which gives the module that holds
                    // it and the audio to start.
                    if (itemType == "TRACK") {
                        menusViewModel.getAudio(idModule) { audio ->
                            if (audio != null) {
                                val action = MenusFragmentDirections.actionMenusFragmentToModuleFragment(audio.idModuleAudio, audio.idAudio)
                                navigateIfAvailable(action)
                            }
                        }
                    }
                }, 1500)
            }
        }

        // Listens for the action.open.module broadcast through the project's registration helper.
        RegisterBroadcastUtils.registerReceiver(this.activity, this.openModuleBroadcastReceiver, IntentFilter("action.open.module"))

        this.registerBroadcasts()
    }

    /**
     * Each receiver is unregistered in its own try, so a receiver that was never set or registered
     * does not stop the others from being removed.
     */
    override fun onDetach() {
        try {
            activity?.unregisterReceiver(this.openModuleBroadcastReceiver)
        }
        catch (e: Exception) {
            print(e)
        }
        try {
            activity?.unregisterReceiver(this.mainInterestFieldBroadcastReceiver)
        }
        catch (e: Exception) {
            print(e)
        }
        try {
            activity?.unregisterReceiver(this.progressChangedBroadcastReceiver)
        }
        catch (e: Exception) {
            print(e)
        }
        super.onDetach()
    }

    /**
     * Recreates the menu-refresh and progress receivers, unregistering the previous ones first.
     */
    private fun registerBroadcasts() {
        try {
            activity?.unregisterReceiver(this.mainInterestFieldBroadcastReceiver)
            activity?.unregisterReceiver(this.progressChangedBroadcastReceiver)
        }
        catch (e: Exception) {
            print(e)
        }

        // A menus update broadcast reloads the menus, which then arrive through the menus
        // observer.
        mainInterestFieldBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                menusViewModel.getMenus()
            }
        }

        // A progress broadcast reloads one module and patches its progress into the cached menus
        // without reloading them all.
        progressChangedBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A missing MODULE_ID extra is read as 0.
                menusViewModel?.getModule(intent?.getLongExtra("MODULE_ID",0) ?: 0) { module ->
                    if (module != null) {
                        // Only the user progress of the changed module is taken over
                        val menus = menuTabsAdapter.allMenus?.map { menu ->
                            menu.copy(
                                courses = menu.courses.map { course ->
                                    course.copy(
                                        modules = course.modules.map { moduleWithDependencies ->
                                            moduleWithDependencies.copy(
                                                module = moduleWithDependencies.module.copy(
                                                    userProgress = (if (moduleWithDependencies.module.idModule == module.module.idModule) module.module else moduleWithDependencies.module).userProgress
                                                )
                                            )
                                        }
                                    )
                                }
                            )
                        }

                        // The patched copies go through the same steps as the menus observer, with
                        // the current menu kept by idMenu.
                        menuTabsAdapter.allMenus = menus
                        menuTabsAdapter.menus = menus
                        menuAdapter.menu = menus?.firstOrNull { it.menu.idMenu == menuAdapter.menu?.menu?.idMenu }
                        menuTabsAdapter.menuSelected = menus?.firstOrNull { it.menu.idMenu == menuAdapter.menu?.menu?.idMenu }
                        pageMenuAdapter.menus = menus
                    }
                }
            }
        }

        RegisterBroadcastUtils.registerReceiver(this.activity, mainInterestFieldBroadcastReceiver, IntentFilter("action.update.menus"))
        RegisterBroadcastUtils.registerReceiver(this.activity, progressChangedBroadcastReceiver, IntentFilter("action.progress.changed"))
    }

    /**
     * Lists every menu for the page overlay; each row passes its menu to onMenuClicked.
     */
    class PagesMenuAdapter constructor(private val onMenuClicked: (MenuWithDependencies?) -> Unit): RecyclerView.Adapter<PagesMenuAdapter.ViewHolder>() {
        var menus: List<MenuWithDependencies>? = null
            set(value) {
                field = value
                // Any new list, including null, rebinds every row.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.page_menu_row_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return this.menus?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows are bound from the current list, so a click passes the menu bound at that time.
            val menu: MenuWithDependencies? = this@PagesMenuAdapter.menus?.get(position)
            holder.itemView.pages_menu_item_image.remoteSrc = menu?.menu?.image
            holder.itemView.pages_menu_item_text.text = menu?.menu?.title

            holder.itemView.pages_menu_item_btn.setOnClickListener {
                if (this.onMenuClicked != null) {
                    this.onMenuClicked(menu)
                }
            }
        }

        class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    }

    /**
     * Lists a limited set of menu tabs plus a trailing see-more tab and marks the selected menu.
     */
    class MenuTabAdapter constructor(menu: MenuWithDependencies? = null, private val onMenuTabClicked: (MenuWithDependencies?) -> Unit, private val onMenuMoreClicked: () -> Unit): RecyclerView.Adapter<MenuTabAdapter.MenuTabViewHolder>() {
        /**
         * The full menu list; the visible tabs in menus are derived from it.
         */
        var allMenus: List<MenuWithDependencies>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        // Shows the first seven menus, plus the selected one when it is not among them
        var menus: List<MenuWithDependencies>? = null
            set(value) {
                // With 10 menus and the ninth selected, the tabs hold menus 1 to 7 and then the
                // ninth, 8 entries; with the fourth selected only the first 7 are kept.
                val filteredMenu: MutableList<MenuWithDependencies> = mutableListOf()
                filteredMenu.addAll(value?.subList(0, minOf(7, value.size)) ?: listOf())
                if (value != null && this.menuSelected != null && filteredMenu.find { it.menu.idMenu == this.menuSelected!!.menu.idMenu } == null) {
                    filteredMenu.clear()
                    filteredMenu.addAll(value.subList(0, minOf(7, value.size)))
                    filteredMenu.add(this.menuSelected!!)
                }
                field = filteredMenu
                notifyDataSetChanged()
            }

        /**
         * Starts as the constructor's menu argument.
         */
        var menuSelected: MenuWithDependencies? = menu
            set(value) {
                field = value
                // Rebuilding menus from allMenus here lets a new selection outside the first seven
                // get its own tab.
                this.menus = this.allMenus
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuTabViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.menu_tab_row_item, parent, false)
            return MenuTabViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // One more item than the tabs for the see-more entry; a null list shows no tabs and no
            // see-more entry.
            return (this.menus?.let { it.size + 1 } ?: 0)
        }

        override fun onBindViewHolder(holder: MenuTabViewHolder, position: Int) {
            // Positions past the menu tabs are the see-more item.
            if (position < (this.menus?.size?:0)) {
                val menu: MenuWithDependencies? = this@MenuTabAdapter.menus?.get(position)
                holder.itemView.menu_tab_image.remoteSrc = menu?.menu?.image
                holder.itemView.text_menu_tab.text = menu?.menu?.title
                holder.itemView.menu_tab_container.setOnClickListener {
                    if (this.onMenuTabClicked != null) {
                        this.onMenuTabClicked(menu)
                    }
                }
                // Views are recycled, so the plain background is set first and only the selected
                // menu's tab switches to the selected background.
                holder.itemView.menu_tab_container.setBackgroundResource(R.drawable.menu_tab_background)
                if (this.menuSelected != null && menu?.menu?.idMenu == this.menuSelected!!.menu.idMenu) {
                    holder.itemView.menu_tab_container.setBackgroundResource(R.drawable.menu_tab_background_selected)
                }
            }
            else {
                // The see-more tab has its own icon and label and calls the more callback, which
                // opens the page overlay.
                holder.itemView.menu_tab_image.setImageResource(R.drawable.ic_menu_tab_see_more)
                holder.itemView.text_menu_tab.text = "Ver mais"
                holder.itemView.menu_tab_container.setBackgroundResource(R.drawable.menu_tab_background)
                holder.itemView.menu_tab_container.setOnClickListener {
                    if (this.onMenuMoreClicked != null) {
                        this.onMenuMoreClicked()
                    }
                }
            }
        }

        class MenuTabViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView)
    }
}
