/*
 * Shows the downloaded modules in a vertical list with two modules per row, and opens the module
 * screen when one is tapped. On load, the fragment attaches a ModulesAdapter to the list and sends
 * the view model's error and loading streams to the shared observers. It then passes each observed
 * module list and the fetched user to the adapter, and only after that asks the view model for the
 * modules. Both adapter setters rebind every row, so the user and the modules can arrive in either
 * order. A tapped module goes back through the adapter's callback to navigation, carrying the
 * module's id.
 */
package br.com.bravenia.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.ModuleView
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.DownloadedModulesViewModel
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import kotlinx.android.synthetic.main.fragment_downloaded_modules.*
import kotlinx.android.synthetic.main.modules_row_item.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class DownloadedModulesFragment : PersistenceViewFragment() {

    private val downloadedModulesViewModel: DownloadedModulesViewModel by viewModel()

    /**
     * Created once per fragment instance and bound to onModuleClicked, so clicks in any row go
     * through this fragment's nav controller.
     */
    private val adapter: ModulesAdapter =
        ModulesAdapter(this::onModuleClicked)

    override fun getResView() = R.layout.fragment_downloaded_modules

    override fun onFragmentLoaded() {
        setupActionBar(title = "Módulos Baixados")

        downloadedModulesList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        downloadedModulesList.adapter = adapter

        downloadedModulesViewModel.error.observe(viewLifecycleOwner, errorObserver())
        downloadedModulesViewModel.loading.observe(viewLifecycleOwner, loadingObserver())

        // Each emission replaces the whole list, and the adapter sorts it before rebinding.
        downloadedModulesViewModel.downloadedModules.observe(viewLifecycleOwner) {
            adapter.modules = it
        }
        downloadedModulesViewModel.getUser { user: User? ->
            adapter.user = user
        }

        downloadedModulesViewModel.getModules()
    }

    private fun onModuleClicked(module: Module) {
        // Only the module id is passed, so trackId keeps its default of 0.
        val action =
            DownloadedModulesFragmentDirections.actionDownloadedModulesFragmentToModuleFragment3(
                module.idModule
            )
        findNavController().navigate(action)
    }

    class ModulesAdapter(
        private val onModuleClicked: (Module) -> Unit
    ) : RecyclerView.Adapter<ModulesAdapter.ModuleViewHolder>() {
        var modules: List<ModuleWithDependencies>? = null
            set(value) {
                // Sorts ascending by module.order. A null list stays null, and getItemCount then
                // reports 0 rows.
                field = value?.sortedBy{it.module.order}
                notifyDataSetChanged()
            }

        var user: User? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ModuleViewHolder {
            return (ModuleViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.modules_row_item,
                    parent,
                    false
                )
            ))
        }

        override fun onBindViewHolder(
            holder: ModuleViewHolder,
            position: Int
        ) {
            // Each row shows two modules side by side
            val correctPosition = position * 2
            // Row p maps to list indices 2p and 2p+1, so row 2 shows modules 4 and 5.
            holder.itemView.courseModuleLeft.module = modules?.get(correctPosition)?.module
            holder.itemView.courseModuleLeft.user = user
            // The listener reads modules when it is clicked, not when the row is bound, so it
            // picks up whatever list is current at that moment.
            holder.itemView.courseModuleLeft.setOnClickListener {
                onModuleClicked(
                    modules!![correctPosition].module
                )
            }

            // With an odd count, the last row has no right partner. With 5 modules, row 2 has
            // correctPosition 4, and the check 5 < 5 fails.
            if (correctPosition + 1 < (modules?.size ?: 0)) {
                holder.itemView.courseModuleRight.visibility = View.VISIBLE
                holder.itemView.courseModuleRight.module = modules?.get(correctPosition + 1)?.module
                holder.itemView.courseModuleRight.user = user
                holder.itemView.courseModuleRight.setOnClickListener {
                    onModuleClicked(
                        modules!![correctPosition + 1].module
                    )
                }
            } else {
                // INVISIBLE keeps the slot's layout space. The empty listener replaces any
                // listener left over from a recycled row that did have a right module.
                holder.itemView.courseModuleRight.visibility = View.INVISIBLE
                holder.itemView.courseModuleRight.setOnClickListener { }
            }
        }

        override fun getItemCount(): Int {
            return modules?.let {
                // Rounds size/2 up: 5 modules give 3 rows and 4 give 2.
                if (it.size % 2 == 0) it.size / 2
                else it.size / 2 + 1
            } ?: 0
        }

        class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
