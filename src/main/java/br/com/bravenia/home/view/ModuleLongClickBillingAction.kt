package br.com.bravenia.home.view

/**
 * Re-requests billing; ModuleLongClickedTwoBillingResult handles the result on this fragment.
 */
class ModuleLongClickBillingAction(private val fragment: SearchFragment) : () -> Unit {

    override fun invoke() {
        fragment.searchViewModel.getBilling(ModuleLongClickedTwoBillingResult(fragment))
    }
}
