/*
 * Makes the same billing choice as the add-to-playlist flow, but uses a Context held from
 * construction rather than the fragment's current one: Play billing opens the plan page, and
 * anything else fetches a token for OnAttachPlanLink.
 */
package br.com.bravenia.home.view

import android.content.Context

import br.com.bravenia.io.data.api.model.Billing

import com.example.router.Router

internal class OnAttachBilling(
    private val context: Context,
    private val fragment: ModuleFragment
) : (Billing?) -> Unit {
    override fun invoke(billing: Billing?) {
        if (billing?.use_play_billing == true) {
            context?.let {
                Router.goToProfileModulePlanPage(it)
            }
        } else {
            fragment.moduleViewModel
                .getJwtToken(
                    source = "showPlaylistPlanDialog",
                    callback = OnAttachPlanLink(context)
                )
        }
    }
}
