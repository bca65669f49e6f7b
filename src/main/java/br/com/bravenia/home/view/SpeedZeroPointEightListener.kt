package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

/**
 * Fixed 0.8 factor, one step below the 1.0 of SpeedOneListener.
 */
internal class SpeedZeroPointEightListener(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.changeSpeed(0.8f)
    }
}
