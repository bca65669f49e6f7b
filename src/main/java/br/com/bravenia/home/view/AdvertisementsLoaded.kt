/*
 * Callback that stores a loaded advertisement list in PlayerMedia3Service's shared static state,
 * replacing the previous list.
 */
package br.com.bravenia.home.view

import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.api.model.Advertisement

object AdvertisementsLoaded : (List<Advertisement>) -> Unit {
    override fun invoke(advertisements: List<Advertisement>) {
        PlayerMedia3Service.advertisements = advertisements
    }
}
