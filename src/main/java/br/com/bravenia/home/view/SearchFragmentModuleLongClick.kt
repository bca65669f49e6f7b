/*
 * Adapts the fragment's module long-click handler into a Module callback that forwards each
 * long-pressed module.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Module

internal class SearchFragmentModuleLongClick(private val fragment: SearchFragment) : (Module) -> Unit {
    override fun invoke(p1: Module) {
        fragment.onModuleLongClicked(p1)
    }
}
