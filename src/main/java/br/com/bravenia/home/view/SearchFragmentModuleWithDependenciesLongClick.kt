/*
 * Adapts the fragment's module long-click listener into a callback that forwards each module with
 * its dependencies unchanged.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

internal class SearchFragmentModuleWithDependenciesLongClick(private val fragment: SearchFragment) : (ModuleWithDependencies) -> Unit {
    override fun invoke(p1: ModuleWithDependencies) {
        fragment.onModuleLongClickListener(p1)
    }
}
