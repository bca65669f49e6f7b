package br.com.bravenia.home.view

private class OnBackPressedOne(
    private val activity: HomeActivity
) : () -> Unit {
    /**
     * Runs the default back handling of the activity given at construction (what its
     * super.onBackPressed() does).
     */
    override fun invoke() {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
