/*
 * Asks the view model to fetch this fragment's module again by id.
 */
package br.com.bravenia.home.view

class MarkAudioPlayedReloadAction(private val fragment: ModuleFragment) : () -> Unit {

    override fun invoke() {
        fragment.moduleViewModel.getModule(fragment.args.moduleId)
    }
}
