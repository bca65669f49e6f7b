package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.router.Router

/**
 * "action.logout.user" (ConfigurationFragment, UserProfileFragment): signs the user out and opens
 * the register module in place of home.
 */
class LogoutReceiver(private val activity: HomeActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        activity.homeViewModel.logout {
            Router.goToRegisterModule(activity)
            activity.finish()
        }
    }
}
