/*
 * Acts on the access answer for the next module. When access is granted, it loads the module with
 * getModuleDbFirst and plays it through FollowingModulePlayer. Otherwise it shows the plan dialog,
 * whose action starts the billing request chain.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class FollowingModuleAccessResult(
    private val activity: HomeActivity,
    private val nextModule: ModuleWithDependencies
) : (Boolean) -> Unit {
    override fun invoke(hasAccess: Boolean) {
        if (hasAccess) {
            activity.homeViewModel.getModuleDbFirst(nextModule.module.idModule,
                FollowingModulePlayer(activity))
        } else if (!hasAccess) {
            activity.showPlanDialog {
                FollowingModulePlanBillingRequest(activity).invoke()
            }
        }
    }
}
