package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

internal class HomeActivityOnCreate47_1(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    /**
     * Fetches billing first so HomeActivityOnCreate47_1_1 can choose between plan page and web
     * login.
     */
    override fun invoke() {
        activity.homeViewModel.getBilling(HomeActivityOnCreate47_1_1(activity))
    }
}
