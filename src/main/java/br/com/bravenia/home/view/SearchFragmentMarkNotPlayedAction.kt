/*
 * Reruns the fragment's search with the current text of the search field. requireView throws if
 * the fragment's view no longer exists.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.EditText
import br.com.bravenia.home.R

internal class SearchFragmentMarkNotPlayedAction(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.searchViewModel.search(fragment.requireView().findViewById<EditText>(R.id.edit_search).getValue())
    }
}
