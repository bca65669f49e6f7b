/*
 * Handles the result of the playlist picker screen after a status check. When status is true, the
 * playlist ids read from the result intent and the fragment's pending audios go to addAudio, which
 * calls OnAttachPlaylistAdded when it finishes. Otherwise the selection is reset and the playlist
 * plan dialog offers the billing flow.
 */
package br.com.bravenia.home.view

import android.content.Context

import androidx.activity.result.ActivityResult

import br.com.bravenia.core.view.showPlaylistPlanDialog

internal class OnAttachResult(
    private val result: ActivityResult,
    private val fragment: ModuleFragment,
    private val context: Context
) : (Boolean) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(status: Boolean) {
        if (status) {
            val playlistsSelected =
                result.data
                    ?.getSerializableExtra("PLAYLISTS_IDS") as ArrayList<Long>
            fragment.moduleViewModel
                .addAudio(
                    fragment.audiosToPlaylist,
                    playlistsSelected,
                    OnAttachPlaylistAdded(fragment)
                )
        } else {
            // Selection is reset here the same way OnAttachPlaylistAdded does it, but no audios
            // are added.
            fragment.audiosToPlaylist.clear()
            fragment.adapter.selectedAudios.clear()
            fragment.adapter.selectMode = false
            fragment.adapter.notifyDataSetChanged()
            fragment.showPlaylistPlanDialog(OnAttachRequestBilling(fragment, context))
        }
    }

}
