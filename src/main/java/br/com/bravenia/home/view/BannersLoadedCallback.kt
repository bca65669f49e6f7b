/*
 * When a banner list arrives, this decides whether to open the banner screen. It keeps banners
 * whose date range, with the start set to 0:00:00 and the end to 23:59:59 through the activity's
 * setHours, contains now. It also requires one of the banner's tier flags to match the user's
 * tier. The first survivor gets its show counter bumped and opens BlackFridayActivity if the
 * counter fits its interval. A null list does nothing.
 */
package br.com.bravenia.home.view

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import br.com.bravenia.io.data.api.model.BannerAdvertisement
import br.com.bravenia.io.data.database.model.User
import java.util.Date

class BannersLoadedCallback(private val user: User, private val sharedPref: SharedPreferences, private val activity: HomeActivity) : Function1<List<BannerAdvertisement>?, Unit> {
	override fun invoke(banners: List<BannerAdvertisement>?) {
		banners?.let { bannersList ->
			val free = !user.premium
			// A null receiptValidity counts as 0. For example, a premium user with 30 is monthly,
			// with 200 is annual, and with 500 is neither.
			val basic = !user.premium && (user.featureAdvertisement ?: false)
			val monthly = user.premium && (user.receiptValidity ?: 0) <= 40L
			val annual = user.premium && (user.receiptValidity ?: 0) > 40L && (user.receiptValidity ?: 0) <= 400L
			
			val today = Date()
			val filteredBanner = with(activity) {
				bannersList.filter {
					!(setHours(it.dataInicio, 0, 0, 0).after(today) || setHours(it.dataFim,
							23,
							59,
							59
					).before(today)) && ((it.free && free) || (it.freemium && basic) || (it.monthly && monthly) || (it.annual && annual))
				}
			}
			
			if (filteredBanner.isNotEmpty()) {
				val item = filteredBanner[0]
				var showCount = sharedPref.getInt("BANNER_SHOW_${item.id}", 0)
				try {
					val sharedPref = activity.applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
					with(sharedPref.edit()) {
						putInt("BANNER_SHOW_${item.id}", showCount + 1)
						apply()
					}
				} catch (e: Exception) {}
				
				// The count read before the increment decides. With showInterval 3, reads of 0, 3
				// and 6 open the screen, and 0 opens it on every call.
				if (item.showInterval == 0 || showCount % item.showInterval == 0) {
					val bundle = Bundle()
					bundle.putLong("BANNER_ID", item.id)
					
					val intent = Intent(activity, BlackFridayActivity::class.java)
					intent.putExtras(bundle)
					activity.startActivity(intent)
				}
			}
		}
		
	}
}
