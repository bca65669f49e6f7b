/*
 * Requests a JWT under the same dialog tag as the not-played variant. It then opens the plans
 * login page in an external viewer with that token.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

internal class MarkAudioPlayedPlanAction(private val owner: PlaylistsFragment) : kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke() {
        owner.playlistsViewModel.getJwtToken("showMarkAudioPlanDialog") { token ->
            token?.let {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://planos.study-app.example/app/login/$token?utm_source=app_marcar_escutado")
                )
                // Nothing starts if the context is gone because the fragment detached.
                owner.context?.startActivity(intent)
            }
        }
    }
}
