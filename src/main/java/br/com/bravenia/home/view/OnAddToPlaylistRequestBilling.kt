/*
 * Starts the billing lookup whose answer is handled by OnAddToPlaylistBilling.
 */
package br.com.bravenia.home.view

internal class OnAddToPlaylistRequestBilling(private val fragment: ModuleFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.moduleViewModel.getBilling(OnAddToPlaylistBilling (fragment))
    }
}
