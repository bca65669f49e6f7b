/*
 * Opens a browser on a login link built from the received JWT plus this flow's utm_source tag. A
 * null token or a null fragment context opens nothing.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

class AudioClickLoginUrlHandler(private val fragment: PlaylistFragment) : (String?) -> Unit {
	override fun invoke(url: String?) {
		url?.let { jwt ->
			val loginUrl = buildString {
				append("https://plans.vendor.example")
				append("/app/login/")
				append(jwt)
				append("?utm_source=app_tocar")
			}

			val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl))
			fragment.context?.startActivity(browserIntent)
		}
	}
}
