/*
 * Starts the billing lookup from the progress plan dialog and routes the result through
 * ModuleLongClickedOneBillingResult.
 */
package br.com.bravenia.home.view

internal class ModuleLongClickedOnePlanRequest(private val searchFragment: SearchFragment) :
    () -> Unit {
    override fun invoke() {
        searchFragment.searchViewModel.getBilling(
            ModuleLongClickedOneBillingResult(
                searchFragment
            )
        )
    }
}
