package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

internal class RepeatOffPlanBillingRequest(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    /**
     * Fetches billing first so RepeatOffPlanBillingCheck can choose between plan page and web
     * login.
     */
    override fun invoke() {
        activity.homeViewModel.getBilling(RepeatOffPlanBillingCheck(activity))
    }
}
