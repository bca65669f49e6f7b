/*
 * Starts the billing lookup when the progress plan dialog calls back, and routes the result
 * through ModuleLongClickListenerOneBillingResult.
 */
package br.com.bravenia.home.view

internal class ModuleLongClickListenerOnePlanRequest(private val searchFragment: SearchFragment) :
    () -> Unit {
    override fun invoke() {
        searchFragment.searchViewModel.getBilling(
            ModuleLongClickListenerOneBillingResult(
                searchFragment
            )
        )
    }
}
