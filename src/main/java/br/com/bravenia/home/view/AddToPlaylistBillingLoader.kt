/*
 * Deferred action that fetches billing and routes it to AddToPlaylistBillingHandler for this
 * fragment.
 */
package br.com.bravenia.home.view

class AddToPlaylistBillingLoader(private val fragment: PlaylistFragment) : () -> Unit {
	override fun invoke() {
		fragment.playlistViewModel.getBilling(AddToPlaylistBillingHandler(fragment))
	}
}
