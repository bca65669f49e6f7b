/*
 * Zero-argument callback passing the fixed factor 1.0 to HomeActivity.changeSpeed.
 */
package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

internal class SpeedOneListener(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.changeSpeed(1.0f)
    }
}
