/*
 * Adapts the fragment's module click listener into a callback that forwards each module with its
 * dependencies unchanged.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

internal class SearchFragmentModuleWithDependenciesClick(private val fragment: SearchFragment) : (ModuleWithDependencies) -> Unit {
    override fun invoke(p1: ModuleWithDependencies) {
        fragment.onModuleClickListener(p1)
    }
}
