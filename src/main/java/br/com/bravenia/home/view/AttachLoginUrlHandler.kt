/*
 * Opens a browser on a login link built from the received JWT plus a utm_source tag, using the
 * stored Context. A null token opens nothing.
 */
package br.com.bravenia.home.view

import android.content.Context
import android.content.Intent
import android.net.Uri

class AttachLoginUrlHandler(private val context: Context) : (String?) -> Unit {
	override fun invoke(url: String?) {
		url?.let { jwt ->
			val browserIntent = buildString {
				append("https://plans.vendor.example")
				append("/app/login/")
				append(jwt)
				append("?utm_source=app_lista")
			}
			context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(browserIntent)))
		}
	}
}
