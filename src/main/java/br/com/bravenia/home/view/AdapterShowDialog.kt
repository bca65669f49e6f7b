/*
 * Calls the fragment's onShowDialog whenever this no-argument callback runs.
 */
package br.com.bravenia.home.view

internal class AdapterShowDialog(private val fragment: ModuleFragment) : () -> Unit {
    override fun invoke() {
        fragment.onShowDialog()
    }
}
