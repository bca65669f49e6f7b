/*
 * This starts the load chain that runs from user to billing to banners by requesting the user.
 */
package br.com.bravenia.home.view

import android.content.SharedPreferences

class UserLoader(private val activity: HomeActivity, private val sharedPref: SharedPreferences) : Function0<Unit> {
	override fun invoke() {
		activity.homeViewModel.getUser(UserLoadedCallback(activity, sharedPref))
	}
}
