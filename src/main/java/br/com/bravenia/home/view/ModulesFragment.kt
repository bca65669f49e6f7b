/*
 * Shows a course's modules as a two-column list and lets the user open a module, toggle its
 * completion, and favorite the course. onFragmentLoaded connects the list adapter and the action
 * bar to the view model's course, favorite, error and loading LiveData, then requests the user and
 * the course identified by the navigation argument. When a course arrives, its modules feed the
 * adapter and isFavorite is requested. The favorite observer reads course.value with !!, so it
 * relies on a course being present by the time favorite emits. A broadcast receiver, registered in
 * onAttach and removed in onDetach, reloads the course whenever "action.progress.changed" is sent.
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
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showProgressPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.CourseViewModel
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import com.example.router.Router
import kotlinx.android.synthetic.main.fragment_modules.*
import kotlinx.android.synthetic.main.modules_row_item.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ModulesFragment : PersistenceViewFragment() {

    internal val courseViewModel: CourseViewModel by viewModel()
    private var progressChangedBroadcastReceiver: BroadcastReceiver? = null
    private val args : ModulesFragmentArgs by navArgs()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Drops any receiver left from an earlier attach before a new one is created. When nothing
        // is registered, unregisterReceiver throws IllegalArgumentException, which is caught and
        // printed so attaching still continues.
        try {
            activity?.unregisterReceiver(progressChangedBroadcastReceiver)
        } catch (e: Exception) {
            print(e)
        }

        // Each progress-changed broadcast asks the view model to reload the course from storage,
        // using the same courseId navigation argument as the first load.
        progressChangedBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                courseViewModel.getCourseDb(args.courseId)
            }
        }

        RegisterBroadcastUtils.registerReceiver(
                activity,
                progressChangedBroadcastReceiver,
                IntentFilter("action.progress.changed")
        )
    }

    /**
     * Pairs with the registration in onAttach, so the receiver is not left registered on the
     * activity after the fragment detaches.
     */
    override fun onDetach() {
        activity?.unregisterReceiver(progressChangedBroadcastReceiver)
        super.onDetach()
    }

    override fun getResView(): Int = R.layout.fragment_modules

    override fun onFragmentLoaded() {
        // Clears the title until the course has loaded.
        setupActionBar("")

        courseModulesList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        courseModulesList.adapter = adapter

        courseViewModel.error.observe(viewLifecycleOwner, errorObserver())
        courseViewModel.loading.observe(viewLifecycleOwner, loadingObserver())

        courseViewModel.course.observe(viewLifecycleOwner) {
            setupActionBar(it.course.title)
            adapter.modules = it.modules
            courseViewModel.isFavorite()
        }

        courseViewModel.favorite.observe(viewLifecycleOwner) {

            // A null favorite value matches neither branch and leaves the action bar unchanged.
            // True shows the filled icon, whose action unfavorites. False shows the empty icon,
            // whose action favorites.
            if (it == true) {
                setupActionBar(
                    courseViewModel.course.value!!.course.title,
                    actionResId = R.drawable.ic_favorite,
                    onMenuActionClickListener = { courseViewModel.unFavorite() }
                )
            } else if (it == false) {
                setupActionBar(
                    courseViewModel.course.value!!.course.title,
                    actionResId = R.drawable.ic_unfavorite,
                    onMenuActionClickListener = { courseViewModel.favorite() }
                )
            }
        }

        // The user is handed to the adapter so every cell can render that user's progress. Setting
        // it rebinds all rows.
        courseViewModel.getUser {
            adapter.user = it
        }

        courseViewModel.getCourse(args.courseId)
    }

    /**
     * Built once for each fragment instance with bound method references, so row clicks reach this
     * fragment's navigation and dialogs.
     */
    private val adapter = ModulesAdapter(
        this::onModuleClicked,
        this::onModuleLongClicked)

    class ModulesAdapter(
        private val onModuleClicked: (Module) -> Unit,
        private val onModuleLongClicked: (Module) -> Unit
    ) : RecyclerView.Adapter<ModulesAdapter.ModuleViewHolder>() {
        // Sorted copy ordered by module.order. Row positions index into this list, so the order
        // shown on screen is the order field, not the order received. Null clears the list.
        var modules: List<ModuleWithDependencies>? = null
            set(value) {
                field = value?.sortedBy { it.module.order }
                notifyDataSetChanged()
            }

        var user: User? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
            return ModuleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.modules_row_item,
                    parent, false
                )
            )
        }

        class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view)

        // Each row shows two modules side by side
        override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
            /**
             * Row p holds modules 2p and 2p+1. For example, with 5 modules row 2 takes index 4 on
             * the left, and index 5 is out of range, so the right cell is hidden.
             */
            val firstIndex = position * 2
            holder.itemView.courseModuleLeft.module = modules?.get(firstIndex)?.module
            holder.itemView.courseModuleLeft.showProgress = true

            holder.itemView.courseModuleLeft.user = user
            holder.itemView.courseModuleLeft.setOnClickListener {
                // The click handler reads the list again when clicked, not at bind time, so it
                // uses the list that is current at that moment.
                onModuleClicked(modules!![firstIndex].module)
            }

            holder.itemView.courseModuleLeft.setOnLongClickListener {
                onModuleLongClicked(modules!![firstIndex].module)
                true
            }

            val secondIndex = firstIndex + 1

            /**
             * A null list counts as size 0, so the right cell is hidden.
             */
            if (secondIndex < (modules?.size ?: 0)) {
                holder.itemView.courseModuleRight.visibility = View.VISIBLE
                holder.itemView.courseModuleRight.module = modules?.get(secondIndex)?.module
                holder.itemView.courseModuleRight.showProgress = true
                holder.itemView.courseModuleRight.user = user
                holder.itemView.courseModuleRight.setOnClickListener {
                    onModuleClicked(modules!![firstIndex + 1].module)
                }

                holder.itemView.courseModuleRight.setOnLongClickListener {
                    onModuleLongClicked(modules!![firstIndex + 1].module)
                    true
                }

            } else {
                // INVISIBLE keeps the cell's layout space, so a lone left module keeps its
                // half-width position. The click listener is replaced with an empty one so a
                // reused row does not open the module it showed before.
                holder.itemView.courseModuleRight.visibility = View.INVISIBLE
                holder.itemView.courseModuleRight.setOnClickListener { }
            }
        }

        // Row count is the ceiling of size / 2. For example, 4 modules give 2 rows, 5 modules give
        // 3 rows, and a null list gives 0.
        override fun getItemCount() =
            modules?.let {
                it.size.rem(2)
                    .takeIf { mod -> mod == 0 }
                    ?.let { _ -> it.size / 2 }
                    ?: (it.size / 2) + 1
            } ?: 0

    }

    /**
     * Navigates to the module screen using the generated directions and the module's idModule.
     */
    internal fun onModuleClicked(module: Module) {
        val action = ModulesFragmentDirections.actionModulesFragmentToModuleFragment(
            module.idModule)
        findNavController().navigate(action)
    }

    internal fun onModuleLongClicked(module: Module) {
        // At least 95% of duration counts as complete and offers a reset. For example, with
        // duration 200 and progress 190 (the threshold is 190), the reset option appears. With
        // progress 189, the complete option appears. Both options call the same
        // toogleModuleComplete.
        if (module.userProgress >= (module.duration * 0.95)) {
            SelectOptionsDialog(
                listOf(
                    SelectOption(
                        title = "Resetar progresso do módulo",
                        listener = {

                            courseViewModel.isUserAccessGranted { isGranted ->
                                if(isGranted) {
                                    courseViewModel.toogleModuleComplete(module)
                                } else if(!isGranted) {
                                    showProgressPlanDialog {
                                        // If billing is present and use_play_billing is set, the
                                        // in-app plan page opens. Otherwise, including when
                                        // billing is null, a JWT is fetched and placed in the path
                                        // of the subscription login page, which opens in an
                                        // ACTION_VIEW activity.
                                        this@ModulesFragment.courseViewModel.getBilling { billing ->
                                            if (billing != null && billing.use_play_billing) {
                                                context?.let { Router.goToProfileModulePlanPage(it) }
                                            } else {
                                                this@ModulesFragment.courseViewModel.getJwtToken("showProgressPlanDialog") { jwt ->
                                                    jwt?.let {
                                                        val intent = Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://subscriptions.studyapp.example/app/login/$it?utm_source=app_outros")
                                                        )
                                                        // Nothing starts if the fragment is no longer
                                                        // attached when the token arrives.
                                                        context?.startActivity(intent)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    )
            )).show(parentFragmentManager, "SELECT_OPTIONS")
        } else {
            // Same access check and purchase routing as the reset branch. Only the option title
            // differs.
            SelectOptionsDialog(listOf(SelectOption(
                title = "Completar progresso do módulo",
                listener = {
                    courseViewModel.isUserAccessGranted { isGranted ->
                        if(isGranted) {
                            courseViewModel.toogleModuleComplete(module)
                        } else if(!isGranted) {
                            showProgressPlanDialog {
                                this@ModulesFragment.courseViewModel.getBilling { billing ->
                                    if (billing != null && billing.use_play_billing) {
                                        // The plan page opens only while a context is available.
                                        context?.let { Router.goToProfileModulePlanPage(it) }
                                    } else {
                                        this@ModulesFragment.courseViewModel.getJwtToken("showProgressPlanDialog") { jwt ->
                                            jwt?.let {
                                                val intent = Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://subscriptions.studyapp.example/app/login/$it?utm_source=app_outros")
                                                )
                                                // A detached fragment has no context, so the login
                                                // page is skipped.
                                                context?.startActivity(intent)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            ))).show(parentFragmentManager, "SELECT_OPTIONS")
        }
    }
}
