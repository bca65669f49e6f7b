/*
 * Reruns the fragment's search with the search field's current text. requireView throws if the
 * view has already been destroyed.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.EditText
import br.com.bravenia.home.R

internal class SearchFragmentMarkPlayedAction(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.searchViewModel.search(fragment.requireView().findViewById<EditText>(R.id.edit_search).getValue())
    }
}
