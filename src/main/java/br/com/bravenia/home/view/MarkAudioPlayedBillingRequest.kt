/*
 * Asks the search view model for billing info and hands the result to MarkAudioPlayedBillingResult
 * for routing.
 */
package br.com.bravenia.home.view

internal class MarkAudioPlayedBillingRequest(private val searchFragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        searchFragment.searchViewModel.getBilling(MarkAudioPlayedBillingResult(searchFragment))
    }
}
