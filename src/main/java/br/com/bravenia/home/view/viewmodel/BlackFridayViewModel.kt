/*
 * Looks up the JWT token, the logged-in user and one banner advertisement chosen by id. Each
 * method runs its use case inside the inherited async block and passes the result straight to the
 * caller's callback, so the view model keeps no state and the calls may be made in any order.
 */
package br.com.bravenia.home.view.viewmodel

import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.GetBannerAdvertisementUseCase
import br.com.bravenia.io.data.api.model.BannerAdvertisement
import br.com.bravenia.io.data.database.model.User

class BlackFridayViewModel(
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val getBannerAdvertisementUseCase: GetBannerAdvertisementUseCase
) : AppViewModel() {

    fun getJwtToken(callback: (String?) -> Unit) = async {
        val token = getJwtTokenUseCase.execute()
        callback(token)
    }

    fun getUser(callback: (User?) -> Unit) = async(false) {
        val user = getUserLoggedUseCase.execute()
        callback(user)
    }

    fun getBanner(id: Long, callback: (BannerAdvertisement?) -> Unit) = async(false) {
        val banners = getBannerAdvertisementUseCase.execute()
        // Fetches the whole banner list and keeps the first entry whose id matches; a null list or
        // no match yields null, so asking for id 7 when the list holds ids 3 and 5 passes null.
        callback(banners?.find { it.id == id })
    }

}
