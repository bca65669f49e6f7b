/*
 * Forwards a switch's new checked state, with the Switch itself, to the fragment's
 * onDownloadChanged.
 */
package br.com.bravenia.home.view

import android.widget.Switch

class DownloadChangeHandler(private val fragment: PlaylistFragment) : (Boolean, Switch) -> Unit {
	override fun invoke(isChecked: Boolean, switch: Switch) {
		fragment.onDownloadChanged(isChecked, switch)
	}
}
