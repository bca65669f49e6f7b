/*
 * Adapts the fragment's module click handler into a Module callback that forwards each clicked
 * module.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Module

internal class SearchFragmentModuleClick(private val fragment: SearchFragment) : (Module) -> Unit {
    override fun invoke(p1: Module) {
        fragment.onModuleClicked(p1)
    }
}
