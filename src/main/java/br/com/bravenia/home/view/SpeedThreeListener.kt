/*
 * Zero-argument callback passing the fixed factor 3.0 to HomeActivity.changeSpeed.
 */
package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

internal class SpeedThreeListener(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.changeSpeed(3.0f)
    }
}
