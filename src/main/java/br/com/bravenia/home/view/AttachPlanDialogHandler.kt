/*
 * Plan-dialog callback that requests a JWT and sends it to AttachLoginUrlHandler with the same
 * context.
 */
package br.com.bravenia.home.view

import android.content.Context

class AttachPlanDialogHandler(
	private val fragment: PlaylistFragment,
	private val context: Context
) : () -> Unit {
	override fun invoke() {
		fragment.playlistViewModel.getJwtToken("showPlaylistPlanDialog", AttachLoginUrlHandler(context))
	}
}
