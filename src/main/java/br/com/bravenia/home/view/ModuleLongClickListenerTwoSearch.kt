/*
 * Reruns the search with the current text of the edit_search field.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.EditText
import br.com.bravenia.home.R

internal class ModuleLongClickListenerTwoSearch(private val searchFragment: SearchFragment) :
    () -> Unit {
    override fun invoke() {
        // The fragment's view must exist at call time, because the !! operator throws on null.
        searchFragment.searchViewModel.search(
            searchFragment.view!!.findViewById<EditText>(
                R.id.edit_search
            ).getValue()
        )
    }
}
