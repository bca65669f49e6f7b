package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

/**
 * Fixed 2.0 factor, the same value SpeedTwoAction passes.
 */
internal class SpeedTwoListener(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.changeSpeed(2.0f)
    }
}
