/*
 * This sends a user with no main interest field to the interest module, but only while
 * VALID_MAIN_FIELD_COUNT reads 0 in the injected preferences. The counter is first incremented in
 * SHARED_DATA, and a failed write is ignored.
 */
package br.com.bravenia.home.view

import android.content.Context
import android.content.SharedPreferences
import br.com.bravenia.io.data.database.model.User
import com.example.router.Router

class InterestFieldCheck(private val sharedPref: SharedPreferences, private val activity: HomeActivity) : Function1<User, Unit> {
	override fun invoke(user: User) {
		if (user.mainInterestField == null && sharedPref.getInt("VALID_MAIN_FIELD_COUNT", 0) == 0) {
			try {
				val sharedPref =
						activity.applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
				with(sharedPref.edit()) {
					putInt("VALID_MAIN_FIELD_COUNT", sharedPref.getInt("VALID_MAIN_FIELD_COUNT", 0) + 1)
					apply()
				}
			} catch (e: Exception) {}
			
			Router.goToInterestModule(activity)
		}
	}
}
