/*
 * Acts on the premium check once an activity result arrives. Premium users get the pending audio
 * added to the returned playlist ids; others go through billing.
 */
package br.com.bravenia.home.view

import android.content.Context

import androidx.activity.result.ActivityResult

class AttachResultHandler(
	private val result: ActivityResult,
	private val fragment: PlaylistFragment,
	private val context: Context
) : (Boolean) -> Unit {
	override fun invoke(isPremium: Boolean) {
		if (isPremium) {
			// The result must carry a PLAYLISTS_IDS list, because the cast does not accept null.
			val ids = result.data?.getSerializableExtra("PLAYLISTS_IDS") as ArrayList<Long>
			fragment.playlistViewModel.addAudio(
				fragment.audioToPlaylist!!,
				ids,
				AttachAddedMessageHandler(fragment)
			)
		} else if (!isPremium) {
			fragment.playlistViewModel.getBilling(
				AttachBillingHandler(context, fragment)
			)
		}
	}
}
