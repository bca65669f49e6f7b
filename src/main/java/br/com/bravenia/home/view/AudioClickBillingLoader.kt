/*
 * Deferred action that fetches billing and routes it to AudioClickBillingHandler for this
 * fragment.
 */
package br.com.bravenia.home.view

class AudioClickBillingLoader(private val fragment: PlaylistFragment) : () -> Unit {
	override fun invoke() {
		fragment.playlistViewModel.getBilling(AudioClickBillingHandler(fragment))
	}
}
