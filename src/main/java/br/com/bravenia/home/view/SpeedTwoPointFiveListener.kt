/*
 * Zero-argument callback passing the fixed factor 2.5 to HomeActivity.changeSpeed when run.
 */
package br.com.bravenia.home.view

import kotlin.jvm.internal.Lambda

internal class SpeedTwoPointFiveListener(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.changeSpeed(2.5f)
    }
}
