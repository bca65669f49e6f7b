/*
 * Acts on the access check for a tapped audio. A true status broadcasts a play request that
 * carries the current module id and the audio id. A false status opens the plan dialog, whose
 * action starts the billing lookup through OnAudioClickedRequestBilling.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle

import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.database.model.Audio

internal class OnAudioClickedPlanDialog(
    private val fragment: ModuleFragment,
    private val audio: Audio
) : (Boolean) -> Unit {
    override fun invoke(status: Boolean) {
        if (status) {
            val intent = Intent("action.play.module")
            // Setting the package limits delivery of the broadcast to receivers in that package.
            intent.setPackage("br.com.bravenia.bravenia_android")
            val bundle = Bundle()
            bundle.putLong("MODULE_ID", fragment.adapter.module!!.module.idModule)
            bundle.putLong("AUDIO_ID", audio.idAudio)
            intent.putExtras(bundle)
            fragment.activity?.sendBroadcast(intent)
        } else {
            fragment.showPlanDialog(
                OnAudioClickedRequestBilling(fragment)
            )
        }
    }
}
