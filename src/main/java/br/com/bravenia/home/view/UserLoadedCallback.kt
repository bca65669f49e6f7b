/*
 * After the user loads, this requests billing config and passes the user on to
 * BillingLoadedCallback.
 */
package br.com.bravenia.home.view

import android.content.SharedPreferences
import br.com.bravenia.io.data.database.model.User

class UserLoadedCallback(private val activity: HomeActivity, private val sharedPref: SharedPreferences) : Function1<User, Unit> {
	override fun invoke(user: User) {
		activity.homeViewModel.getBilling(BillingLoadedCallback(activity, user, sharedPref))
	}
}
