/*
 * Requests billing data and passes it to OnAttachBilling along with this fragment and context.
 */
package br.com.bravenia.home.view

import android.content.Context

internal class OnAttachRequestBilling(
    private val fragment: ModuleFragment,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        fragment.moduleViewModel.getBilling(OnAttachBilling(context, fragment))
    }
}
