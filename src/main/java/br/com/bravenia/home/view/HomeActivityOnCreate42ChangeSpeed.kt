package br.com.bravenia.home.view

class HomeActivityOnCreate42ChangeSpeed(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        // Always sets the same fixed value, whatever the current speed is.
        activity.changeSpeed(0.6f)
    }
}
