/*
 * Callback that receives a JWT, builds a plans login URL around it and opens that URL with an
 * ACTION_VIEW intent.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

class LoginLinkOpener(private val originalUri: Uri, private val activity: HomeActivity) :
    (String?) -> Unit {
    override fun invoke(jwtToken: String?) {
        val uriBuilder = Uri.parse("https://plans.vendor.example/app/login/$jwtToken").buildUpon()
        // Every value of every query parameter is copied, so repeated keys stay repeated and keep
        // their order.
        originalUri.queryParameterNames.forEach { paramName ->
            originalUri.getQueryParameters(paramName).forEach { paramValue ->
                uriBuilder.appendQueryParameter(paramName, paramValue)
            }
        }
        val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
        activity.startActivity(intent)
    }

}
