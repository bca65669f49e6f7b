/*
 * Fetches billing data and hands it to OnAudioClickedBilling for routing.
 */
package br.com.bravenia.home.view

internal class OnAudioClickedRequestBilling(private val fragment: ModuleFragment) : () -> Unit {
    override fun invoke() {
        fragment.moduleViewModel.getBilling(OnAudioClickedBilling(fragment))
    }
}
