/*
 * Contract for submitting a Google Play purchase receipt, where order, package, product and token
 * are required and the other fields may be null.
 */
package br.com.bravenia.core.domain.usecase

interface SendGoogleReceiptUseCase {

    suspend fun execute(
        orderId: String,
        packageName: String,
        productId: String,
        purchaseTime: Long?,
        purchaseState: Int?,
        purchaseToken: String,
        quantity: Int?,
        autoRenewing: Boolean?,
        acknowledged: Boolean?
    )

}
