/*
 * Reacts to a long-clicked ModuleWithDependencies once its state is known. True toggles the
 * wrapped module and then reruns the search. False shows the progress plan dialog, which leads
 * into the billing and login chain.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showProgressPlanDialog
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

internal class ModuleLongClickListenerOne(
    private val searchFragment: SearchFragment,
    private val module: ModuleWithDependencies
) : (Boolean) -> Unit {
    override fun invoke(isComplete: Boolean) {
        if (isComplete) {
            // Passes the inner module.module, not the wrapper, and
            // ModuleLongClickListenerOneSearch refreshes results with the current query after the
            // toggle.
            searchFragment.searchViewModel.toogleModuleComplete(
                module.module, ModuleLongClickListenerOneSearch(searchFragment)
            )
        } else if (!isComplete) {
            // The dialog receives ModuleLongClickListenerOnePlanRequest, which starts the billing
            // lookup.
            searchFragment.showProgressPlanDialog(
                ModuleLongClickListenerOnePlanRequest(
                    searchFragment
                )
            )
        }
    }
}
