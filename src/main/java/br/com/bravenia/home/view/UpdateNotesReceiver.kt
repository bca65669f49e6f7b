package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.bravenia.home.service.PlayerMedia3Service

/**
 * "action.update.notes" (a remark changed): reloads the notes of the track the player holds.
 */
class UpdateNotesReceiver(private val activity: HomeActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        PlayerMedia3Service.serviceInstance?.getCurrentMediaItem()?.let {
            activity.homeViewModel.getNotes(it.audio.idAudio)
        }
    }
}
