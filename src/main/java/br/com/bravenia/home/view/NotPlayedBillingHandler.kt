package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Billing

import com.example.router.Router

internal class NotPlayedBillingHandler(private val activity: HomeActivity) : (Billing?) -> Unit {

    override fun invoke(billing: Billing?) {
        // Play billing users go to the in-app plan page, others get a web login link
        if (billing != null && billing.use_play_billing) {
            Router.goToProfileModulePlanPage(activity)
        } else {
            activity.homeViewModel.getJwtToken("showMarkAudioPlanDialog", NotPlayedLoginUrlOpener(activity))
        }
    }

}
