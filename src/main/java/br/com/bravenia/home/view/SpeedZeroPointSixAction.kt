/*
 * Calls the activity's changeSpeed with 0.6f on each invocation.
 */
package br.com.bravenia.home.view

class SpeedZeroPointSixAction(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        activity.changeSpeed(0.6f)
    }
}
