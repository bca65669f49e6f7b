/*
 * This asks for the POST_NOTIFICATIONS permission, and the result returns to the activity under
 * request code 5.
 */
package br.com.bravenia.home.view

import android.Manifest

class PostNotificationPermissionRequest(val activity: HomeActivity) : Function0<Unit> {
	override fun invoke() {
		activity.requestPermissions(
				arrayOf(Manifest.permission.POST_NOTIFICATIONS),
				5
		)
	}
}
