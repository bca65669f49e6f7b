/*
 * Zero-argument callback passing the fixed factor 2.0 to HomeActivity.changeSpeed, like
 * SpeedTwoListener.
 */
package br.com.bravenia.home.view

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SpeedTwoAction(
    private val activity: HomeActivity
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.changeSpeed(2.0f)
    }
}
