package br.com.bravenia.home.view

private class OnBackPressedOne(
    private val activity: HomeActivity
) : () -> Unit {
    /**
     * Passes the activity given at construction to handleBackPressed.
     */
    override fun invoke() {
        handleBackPressed(activity)
    }
}
