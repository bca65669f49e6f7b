/*
 * Sends a Google Play purchase receipt to the backend and stores the user record it returns.
 * execute first checks systemApi.canAccessApi. If access is allowed, it builds a
 * GoogleReceiptRequest from the purchase fields and posts it through receiptApi, inside the http
 * and notThrowException wrappers. When a user comes back, it maps that user into a User entity and
 * passes it to userDao.persistUser.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.ReceiptApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.GoogleReceiptRequest
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.User

class SendGoogleReceiptUseCaseImpl(
    private val receiptApi: ReceiptApi,
    private val systemApi: SystemApi,
    private val userDao: UserDao
): SendGoogleReceiptUseCase {

    override suspend fun execute(
        orderId: String,
        packageName: String,
        productId: String,
        purchaseTime: Long?,
        purchaseState: Int?,
        purchaseToken: String,
        quantity: Int?,
        autoRenewing: Boolean?,
        acknowledged: Boolean?
    ) {
        // When API access is not allowed, no receipt is sent and nothing is stored.
        if (!systemApi.canAccessApi()) {
            return
        }

        notThrowException {
            val googleReceiptRequest = GoogleReceiptRequest(
                orderId, packageName, productId, purchaseTime, purchaseState, purchaseToken, quantity, autoRenewing, acknowledged
            )
            val user = http { receiptApi.postGoogleReceipt(googleReceiptRequest) }
            // A null response means nothing is persisted for this receipt.
            if (user != null) {
                // Each response field is copied one to one, and phoneNumber stays null when the
                // response has no profile.
                userDao.persistUser(
                    User(
                        idUser = user.pk,
                        name = user.full_name,
                        userName = user.username,
                        email = user.email,
                        premium = user.premium,
                        phoneNumber = user.profile?.phone_number,
                        permissions = user.permissions,
                        planExpiration = user.planExpiration,
                        isPerpetual = user.isPerpetual,
                        interestFields = user.interestFields,
                        mainInterestField = user.mainInterestField,
                        mainInterestFieldMenuId = user.mainInterestFieldMenuId,
                        receiptValidity = user.receiptValidity,
                        featureAdvertisement = user.featureAdvertisement,
                    )
                )
            }
        }
    }
}
