/*
 * Works like the plain login link, but adds planId as the first query parameter before it copies
 * the original Uri's query, then opens the result in an ACTION_VIEW intent.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

class PlanLoginLinkOpener(private val planId: String, private val originalUri: Uri, private val activity: HomeActivity) :
    (String?) -> Unit {
    override fun invoke(jwtToken: String?) {
        val uriBuilder = Uri.parse("https://plans.vendor.example/app/login/$jwtToken").buildUpon()
            .appendQueryParameter("planId", planId)
        // If the original Uri also carries planId, both values end up in the URL.
        originalUri.queryParameterNames.forEach { paramName ->
            originalUri.getQueryParameters(paramName).forEach { paramValue ->
                uriBuilder.appendQueryParameter(paramName, paramValue)
            }
        }
        val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
        activity.startActivity(intent)
    }
}
