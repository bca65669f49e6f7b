/*
 * Receives the access decision for the next module. When access is granted, it loads that module
 * by id and plays it through NextModuleGrantedPlay. When access is denied, it shows the plan
 * dialog, passing NextModuleBillingRequest as its go-to-plan action.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class NextModuleAccessCallback(
                private val activity: HomeActivity, private val nextModule: ModuleWithDependencies
            ) : (Boolean) -> Unit {
                override fun invoke(granted: Boolean) {
                    if (granted) {
                        activity.homeViewModel.getModuleDbFirst(
                            nextModule.module.idModule,
                            NextModuleGrantedPlay(activity)
                        )
                    } else if (!granted) {
                        activity.showPlanDialog(
                            onGoToPlan = NextModuleBillingRequest(activity)
                        )
                    }
                }

            }
