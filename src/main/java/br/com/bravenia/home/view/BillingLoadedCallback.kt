/*
 * After billing config loads, this requests banners for BannersLoadedCallback only when billing is
 * null or Play billing is not in use.
 */
package br.com.bravenia.home.view

import android.content.SharedPreferences
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.User

class BillingLoadedCallback(private val activity: HomeActivity, private val user: User, private val sharedPref: SharedPreferences) : Function1<Billing?, Unit> {
	override fun invoke(billing: Billing?) {
		if (billing == null || !billing.use_play_billing) {
			activity.homeViewModel.getBanners(BannersLoadedCallback(user, sharedPref, activity))
		}
	}
}
