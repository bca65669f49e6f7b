/*
 * Callback that copies a loaded user's premium flag and advertisement flag into
 * PlayerMedia3Service's static state, storing a null advertisement flag as false.
 */
package br.com.bravenia.home.view

import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.User

object UserLoaded : (User) -> Unit {
    override fun invoke(user: User) {
        PlayerMedia3Service.userPremium = user.premium
        PlayerMedia3Service.featureAdvertisement = user.featureAdvertisement ?: false
    }
}
