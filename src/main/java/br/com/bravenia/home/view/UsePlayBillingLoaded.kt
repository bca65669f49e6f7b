/*
 * Stores the billing flag in PlayerMedia3Service's shared usePlayBilling. A null billing stores
 * false.
 */
package br.com.bravenia.home.view

import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.api.model.Billing

object UsePlayBillingLoaded : (Billing?) -> Unit {
    override fun invoke(billing: Billing?) {
        PlayerMedia3Service.usePlayBilling = billing?.use_play_billing ?: false
    }
}
