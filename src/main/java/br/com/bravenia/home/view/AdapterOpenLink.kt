/*
 * Hands a link string to the fragment's onOpenLink handler when invoked.
 */
package br.com.bravenia.home.view

internal class AdapterOpenLink(private val fragment: ModuleFragment) : (String) -> Unit {
    override fun invoke(link: String) {
        fragment.onOpenLink(link)
    }
}
