package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

internal class RepeatOnePlanBillingRequest(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    /**
     * Fetches billing first so RepeatOnePlanBillingCheck can choose between plan page and web
     * login.
     */
    override fun invoke() {
        activity.homeViewModel.getBilling(RepeatOnePlanBillingCheck(activity))
    }
}
