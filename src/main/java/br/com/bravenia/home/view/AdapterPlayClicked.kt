/*
 * Turns a parameterless callback into a call to the fragment's onPlayClicked.
 */
package br.com.bravenia.home.view

internal class AdapterPlayClicked(private val fragment: ModuleFragment) : () -> Unit {
    override fun invoke() {
        fragment.onPlayClicked()
    }
}
