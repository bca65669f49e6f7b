package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

/**
 * Fixed 0.8 factor, one step below the 1.0 of HomeActivityOnCreate46_3.
 */
internal class HomeActivityOnCreate46_2(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.changeSpeed(0.8f)
    }
}
