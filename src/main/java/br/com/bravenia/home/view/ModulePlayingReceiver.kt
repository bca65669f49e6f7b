/*
 * When the activity has a playing module, reloads that module from the database and hands it to
 * the adapter so the list reflects current state.
 */
package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ModulePlayingReceiver(private val activity: HomeActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (activity.modulePlaying != null) {

            activity.homeViewModel.getDbModule(activity.modulePlaying!!.module.idModule) {
                activity.adapter.moduleWithDependencies = it
            }
        }

    }

}
