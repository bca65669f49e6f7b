/*
 * Acts on the premium check for a clicked audio. Premium users trigger a broadcast limited to one
 * app package, carrying the playlist and audio ids; others see the plan dialog with
 * AudioClickBillingLoader.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle

import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.database.model.Audio

class AudioClickResultHandler(
	private val fragment: PlaylistFragment,
	private val audio: Audio
) : (Boolean) -> Unit {
	override fun invoke(isPremium: Boolean) {
		if (isPremium) {
			Intent("action.play.playlist").apply {
				`package` = "br.com.bravenia.bravenia_android"
				putExtras(Bundle().apply {
					// Requires the adapter's playlist to be loaded, since a null playlist throws
					// here.
					putLong("PLAYLIST_ID", fragment.adapter.playlist!!.playlist.idPlaylist)
					putLong("AUDIO_ID", audio.idAudio)
				})
			}.also { fragment.activity?.sendBroadcast(it) }
		} else if (!isPremium) {
			fragment.showPlanDialog(AudioClickBillingLoader(fragment))
		}
	}
}
