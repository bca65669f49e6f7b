/*
 * Reacts to a long-clicked plain Module. True toggles it and reruns the search, and false shows
 * the progress plan dialog that leads to the billing and login chain.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showProgressPlanDialog
import br.com.bravenia.io.data.database.model.Module

internal class ModuleLongClickedOne(
    private val searchFragment: SearchFragment,
    private val module: Module
) : (Boolean) -> Unit {
    override fun invoke(isComplete: Boolean) {
        if (isComplete) {
            // The Module is passed directly, with no wrapper to unwrap, and
            // ModuleLongClickedOneSearch refreshes results afterward.
            searchFragment.searchViewModel.toogleModuleComplete(
                module, ModuleLongClickedOneSearch(searchFragment)
            )
        } else if (!isComplete) {
            // ModuleLongClickedOnePlanRequest starts the billing lookup from the dialog.
            searchFragment.showProgressPlanDialog(
                ModuleLongClickedOnePlanRequest(
                    searchFragment
                )
            )
        }
    }
}
