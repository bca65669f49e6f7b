/*
 * Shows the user's favorite courses as a vertical list and turns taps on courses and modules into
 * navigation. Once the view exists, the favorites LiveData feeds the adapter, and a separately
 * loaded user is pushed into every row. While the fragment is attached, a broadcast receiver
 * reloads favorites from the database whenever the progress-changed action fires. A long press on
 * a module opens a dialog to toggle its completion. If access is not granted, a plan dialog
 * appears and the billing data decides between an in-app plan page and a browser login.
 */
package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.core.view.CourseView
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showProgressPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.FavoritesViewModel
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import com.example.router.Router
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoritesFragment : PersistenceViewFragment() {

    /**
     * Both the list and the user are mutable, and each setter calls notifyDataSetChanged, so any
     * assignment redraws every row. Clicks inside a row's CourseView are forwarded to the three
     * lambdas given at construction.
     */
    class FavoritesAdapter(
        favorites: List<CourseWithDependencies>,
        user: User? = null,
        private val onCourseClickListener: (CourseWithDependencies) -> Unit,
        private val onModuleClickListener: (ModuleWithDependencies) -> Unit,
        private val onModuleLongClickListener: (ModuleWithDependencies) -> Unit

    ) :
        RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder>() {

        /**
         * There is no diffing, so each assignment must be the complete list to show.
         */
        var favorites: List<CourseWithDependencies> = favorites
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * One user is shared by all rows, so changing it rebinds every row.
         */
        var user: User? = user
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Every row inflates the same course_row_item layout, and viewType is ignored.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.course_row_item, parent, false)

            return FavoriteViewHolder(view)
        }

        /**
         * Binding pushes the course, user and progress flag into the row's CourseView. The
         * listeners are reassigned on every bind, so a recycled row forwards clicks for its
         * current course rather than the one it showed before.
         */
        override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
            holder.itemView.findViewById<CourseView>(R.id.course_view).course = favorites[position]
            holder.itemView.findViewById<CourseView>(R.id.course_view).user = user
            holder.itemView.findViewById<CourseView>(R.id.course_view).showModuleProgress = true
            holder.itemView.findViewById<CourseView>(R.id.course_view).onModuleClickListener = { module ->
                onModuleClickListener(
                    module
                )
            }
            holder.itemView.findViewById<CourseView>(R.id.course_view).onModuleLongClickListener = { module ->
                onModuleLongClickListener(
                    module
                )
            }
            holder.itemView.findViewById<CourseView>(R.id.course_view)
                .onCourseClickListener = { course -> onCourseClickListener(course) }
        }

        /**
         * An empty list gives zero rows, and the fragment then shows its description container
         * instead.
         */
        override fun getItemCount(): Int {
            return favorites.size
        }

        /**
         * The holder keeps no view references, so each bind looks the CourseView up again by id.
         */
        class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    private val favoritesViewModel: FavoritesViewModel by viewModel()
    /**
     * Assigned in onAttach, and reading it before the first assignment throws.
     */
    private lateinit var progressChangedBroadcastReceiver: BroadcastReceiver

    /**
     * Built when the fragment is constructed, with an empty list and a null user. The method
     * references are bound to this fragment, so callbacks use the fragment's state at click time.
     */
    private val adapter: FavoritesAdapter = FavoritesAdapter(
        emptyList(),
        user = null,
        this::onCourseClickListener,
        this::onModuleClickListener,
        this::onModuleLongClickListener
    )

    override fun getResView(): Int {
        return R.layout.fragment_favorites

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // On the first attach the lateinit field is still unset, so reading it throws. On a later
        // attach, onDetach has already unregistered the old receiver. Either failure is caught and
        // printed so that attaching continues.
        try {
            activity?.unregisterReceiver(progressChangedBroadcastReceiver)
        } catch (e: Exception) {
            print(e)
        }

        // A new receiver is created on every attach. Any broadcast with the progress action
        // reloads favorites from the database.
        progressChangedBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                favoritesViewModel.getFavoritesDb()
            }
        }

        RegisterBroadcastUtils.registerReceiver(
            activity,
            progressChangedBroadcastReceiver,
            IntentFilter("action.progress.changed")
        )

    }

    override fun onDetach() {
        // This undoes the registration made in onAttach and relies on onAttach having assigned the
        // field.
        activity?.unregisterReceiver(progressChangedBroadcastReceiver)
        super.onDetach()
    }

    private fun onCourseClickListener(course: CourseWithDependencies) {
        // Opens the course's module list using only the course id.
        val action = FavoritesFragmentDirections.actionFavoritesFragmentToModulesFragment(
            courseId = course.course.idCourse
        )

        findNavController().navigate(action)
    }

    private fun onModuleClickListener(module: ModuleWithDependencies) {
        // Opens the single module using only its id.
        val action = FavoritesFragmentDirections.actionFavoritesFragmentToModuleFragment(
            moduleId = module.module.idModule
        )
        findNavController().navigate(action)
    }

    /**
     * Offers a one-option dialog whose wording depends on progress. Both options run the same
     * flow: an access check, then either toggling completion or the plan dialog.
     */
    private fun onModuleLongClickListener(module: ModuleWithDependencies) {
        // A module at 95% of its duration or more counts as completed
        val percentage = module.module.duration * 0.95
        if (module.module.userProgress >= percentage) {
            SelectOptionsDialog(
                listOf(
                    SelectOption(
                        null,
                        title = "Resetar progresso do módulo",
                        listener = {
                            favoritesViewModel.isUserAccessGranted { isUserAccessGranted ->
                                if (isUserAccessGranted) {
                                    favoritesViewModel.toogleModuleComplete(module = module.module)
                                } else if (!isUserAccessGranted) {
                                    // The lambda passed here runs from the plan dialog and starts
                                    // the billing lookup.
                                    showProgressPlanDialog({
                                        favoritesViewModel.getBilling { billing ->
                                            if (billing != null && billing.use_play_billing) {
                                                // When billing exists and use_play_billing is true,
                                                // the in-app plan page opens. A null billing or a
                                                // false flag falls through to the browser path.
                                                context?.let { Router.goToProfileModulePlanPage(it) }
                                            } else {
                                                // The token is embedded in the login path and opened
                                                // with ACTION_VIEW. A null token opens nothing.
                                                val on_data_callback = { jwt_token: String? ->
                                                    if (jwt_token != null) {
                                                        var url =
                                                            "https://plans.app-host.example/app/login/$jwt_token?utm_source=app_outros"
                                                        val i =
                                                            Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(url)
                                                            )
                                                        // If the fragment is no longer attached, context is
                                                        // null and the launch is skipped.
                                                        context?.startActivity(i)
                                                    }

                                                }
                                                // The token request carries the tag string
                                                // showProgressPlanDialog, and its result goes to
                                                // on_data_callback.
                                                favoritesViewModel.getJwtToken("showProgressPlanDialog") { jwt_token: String? ->
                                                    on_data_callback(jwt_token)
                                                }
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    )
                )
            ).show(this.parentFragmentManager, "SELECT_OPTIONS")
        } else {
            // Reached when progress is below 95% of the duration. The option differs from the
            // branch above only in its title.
            SelectOptionsDialog(
                listOf(
                    SelectOption(
                        null,
                        title = "Completar progresso do módulo",
                        listener = {
                            favoritesViewModel.isUserAccessGranted { isUserAccessGranted ->
                                if (isUserAccessGranted) {
                                    favoritesViewModel.toogleModuleComplete(module = module.module)
                                } else if (!isUserAccessGranted) {
                                    showProgressPlanDialog({
                                        favoritesViewModel.getBilling { billing ->
                                            if (billing != null && billing.use_play_billing) {
                                                context?.let { Router.goToProfileModulePlanPage(it) }
                                            } else {
                                                val on_data_callback = { jwt_token: String? ->
                                                    if (jwt_token != null) {
                                                        var url =
                                                            "https://plans.app-host.example/app/login/$jwt_token?utm_source=app_outros"
                                                        val i =
                                                            Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(url)
                                                            )
                                                        context?.startActivity(i)
                                                    }

                                                }
                                                favoritesViewModel.getJwtToken("showProgressPlanDialog") { jwt_token: String? ->
                                                    on_data_callback(jwt_token)
                                                }
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    )
                )

            ).show(this.parentFragmentManager, "SELECT_OPTIONS")
        }
    }

    override fun onFragmentLoaded() {
        // The bar shows the logo with an empty title and no back button, and its overflow menu
        // opens the profile module.
        setupActionBar(
            title = "",
            showBackButton = false,
            image = R.drawable.ic_menu_logo,
            showMenuOverflow = true,
            onMenuOverflowClickListener = {
                context?.let { Router.goToProfileModule(it) }
            }
        )
    }

    override fun onAfterViewCreated() {
        // The layout manager and adapter are attached before the observers and the load, so the
        // first emission reaches an adapter that is already on screen.
        super.onAfterViewCreated()
        requireView().findViewById<RecyclerView>(R.id.favorites_list).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.favorites_list).adapter = adapter

        // Each emission replaces the adapter list, then shows or hides the empty-state
        // description.
        favoritesViewModel.favorites.observe(viewLifecycleOwner, {
            adapter.favorites = it!!

            // The description container is visible only when there are no favorites.
            if (it.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.fave_courses_description_container)
                    .visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.fave_courses_description_container)
                    .visibility = View.GONE
            }
        })

        // Errors from the view model are handled by the shared errorObserver.
        favoritesViewModel.error.observe(viewLifecycleOwner, errorObserver())

        // The user loads asynchronously, and until it arrives the rows are bound with a null user.
        favoritesViewModel.getUser {
            adapter.user = it
        }

        // This is the initial load. The broadcast receiver calls getFavoritesDb instead.
        favoritesViewModel.getFavorites()
    }

}
