/*
 * Holds a purchase record; the order, package, product and token strings are required, while the
 * other fields are nullable.
 */
package br.com.bravenia.io.data.api.model

data class GoogleReceiptRequest(
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long?,
    val purchaseState: Int?,
    val purchaseToken: String,
    val quantity: Int?,
    val autoRenewing: Boolean?,
    val acknowledged: Boolean?
)
