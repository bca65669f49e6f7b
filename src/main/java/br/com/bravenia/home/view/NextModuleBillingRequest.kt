/*
 * Go-to-plan action that requests billing info and hands it to NextModuleBillingResult.
 */
package br.com.bravenia.home.view

class NextModuleBillingRequest(private val activity: HomeActivity) : () -> Unit {
        override fun invoke() {
            activity.homeViewModel.getBilling(NextModuleBillingResult(activity))
        }

    }
