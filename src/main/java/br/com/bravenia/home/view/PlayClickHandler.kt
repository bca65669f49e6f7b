/*
 * Zero-argument callback that calls the fragment's onPlayClicked.
 */
package br.com.bravenia.home.view

class PlayClickHandler(private val fragment: PlaylistFragment) : () -> Unit {
	override fun invoke() {
		fragment.onPlayClicked()
	}
}
