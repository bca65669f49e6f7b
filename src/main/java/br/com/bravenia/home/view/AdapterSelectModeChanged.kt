/*
 * Reports to the fragment's handler whether selection mode is now on.
 */
package br.com.bravenia.home.view

internal class AdapterSelectModeChanged(private val fragment: ModuleFragment) :
    (Boolean) -> Unit {
    override fun invoke(isSelected: Boolean) {
        fragment.onSelectModeChanged(isSelected)
    }
}
