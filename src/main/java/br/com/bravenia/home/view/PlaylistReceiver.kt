/*
 * Handles the playlist play broadcast by flagging the activity as broadcast-driven and asking the
 * view model to play.
 */
package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * "action.play.playlist": plays PLAYLIST_ID from AUDIO_ID, as AudioPlayRequestReceiver does for a
 * module.
 */
class PlaylistReceiver(private val activity: HomeActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        activity.audioFromBroadcast = true
        // The module argument is null and both ids come from the extras, where getLong gives 0 for
        // an absent key.
        activity.homeViewModel.play(
            null,
            intent!!.extras!!.getLong("PLAYLIST_ID"),
            intent.extras!!.getLong("AUDIO_ID"),
            DelayedAudioChangedCallback(activity)
        )
    }
}
