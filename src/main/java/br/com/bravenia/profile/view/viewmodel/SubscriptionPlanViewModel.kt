/*
 * Gives the view four separate lookups: the logged user, the JWT token, the billing, and the
 * result of isBrazilDeviceUseCase. Each method runs its use case inside async and passes the
 * result straight to the caller's callback. No state is held between calls, so the lookups are
 * independent and can be called in any order.
 */
package br.com.bravenia.profile.view.viewmodel

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.IsBrazilDeviceUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.User

internal class SubscriptionPlanViewModel(
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getBillingUseCase: GetBillingUseCase,
    private val isBrazilDeviceUseCase: IsBrazilDeviceUseCase
) : AppViewModel() {

    fun getuser(callback: (User?) -> Unit) = async {
        callback.invoke(getUserLoggedUseCase.execute())
    }

    fun getJwtToken(callback: (String?) -> Unit) = async {
        callback.invoke(getJwtTokenUseCase.execute())
    }

    fun getBilling(callback: (Billing?) -> Unit) = async {
        callback.invoke(getBillingUseCase.execute())
    }

    /**
     * Unlike the others, this callback gets a non-null Boolean.
     */
    fun getIsBrazilDevice(callback: (Boolean) -> Unit) = async {
        callback.invoke(isBrazilDeviceUseCase.execute())
    }
}
