package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle

/**
 * Reacts to the access result: granted starts module playback through a broadcast, denied asks the
 * view model again and lets PlanAlertListener show the plan dialog.
 */
class ModuleFragmentAccessListener(private val moduleFragment: ModuleFragment): (Boolean) -> Unit {

    override fun invoke(isGranted: Boolean) {

        if(isGranted){

            val activity = moduleFragment.activity

            if (activity != null)
                // Nothing is sent if the fragment has no activity at this point.
                activity.runOnUiThread {
                    val playTnt = Intent("action.play.module.notification")
                    // Limits delivery to receivers in that package.
                    playTnt.setPackage("br.com.bravenia.bravenia_android")
                    val bundle = Bundle()
                    // Receivers read MODULE_ID and AUDIO_ID; trackId travels as AUDIO_ID.
                    bundle.putLong("MODULE_ID", moduleFragment.args.moduleId)
                    bundle.putLong("AUDIO_ID", moduleFragment.args.trackId)
                    playTnt.putExtras(bundle)
                    moduleFragment.activity?.sendBroadcast(playTnt)
                }
        }
        else {
            if (!isGranted) {
                moduleFragment.moduleViewModel.isAccessGranted(PlanAlertListener(moduleFragment))
            }
        }
    }
}
