package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

/**
 * Fixed 2.0 factor, the same value HomeActivityOnCreate45_9 passes.
 */
internal class HomeActivityOnCreate46_9(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.changeSpeed(2.0f)
    }
}
