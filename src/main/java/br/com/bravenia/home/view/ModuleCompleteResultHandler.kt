/*
 * Callback for a subscriber check on one module: true toggles the module's completion through the
 * fragment's search view model, false shows the progress-plan dialog whose action re-requests
 * billing.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showProgressPlanDialog
import br.com.bravenia.io.data.database.model.Module

class ModuleCompleteResultHandler(
    private val fragment: SearchFragment,
    private val module: Module,
) : (Boolean) -> Unit {

    override fun invoke(hasSubscriber: Boolean) {
        if (hasSubscriber)
            fragment.searchViewModel.toogleModuleComplete(
                module,
                ModuleLongClickedTwoSearch(fragment)
            )
        else if (!hasSubscriber)
            fragment.showProgressPlanDialog(
                ModuleLongClickBillingAction(fragment)
            )
    }
}
