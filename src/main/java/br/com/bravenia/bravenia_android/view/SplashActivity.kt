/*
 * Shows the splash layout, then turns the launch intent's extras and deep link into a bundle that
 * says what content to open. The bundle is fully built in onCreate, before the delayed callback
 * reads it. After 2000 ms the view model reports whether the user is logged in. The callback then
 * bumps an app-open counter in shared preferences. It routes to the home module with the bundle,
 * or to the register module without it.
 */
package br.com.bravenia.bravenia_android.view

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import br.com.bravenia.bravenia_android.R
import br.com.bravenia.bravenia_android.view.viewmodel.SplashViewModel
import com.example.router.Router
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : AppCompatActivity() {

    private val splashViewModel by viewModel<SplashViewModel>()
    /**
     * Passed only to the home module; null when the intent carries no extras.
     */
    var notificationBundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        val extras = intent.extras
        // Defaults to the raw extras, so an intent matching none of the keys below forwards its
        // extras unchanged.
        notificationBundle = intent.extras
        // notification_flow is checked before track, so {notification_flow: "NEW_USER", track:
        // "12"} yields NEW_USER_FLOW with item id "12". A notification_flow value other than the
        // two named ones falls through to the track, module and link checks.
        if(extras?.containsKey("notification_flow") == true && extras.getString("notification_flow") == "INACTIVE_USER") {
            notificationBundle = Bundle().apply {
                putString("NOTIFICATION_ITEM_TYPE", "INACTIVE_USER_FLOW")
                putString("FLOW_TITLE", extras.getString("notification_flow"))
                // If flow_index is absent this stores null, unlike the item ids, which orEmpty
                // turns into "".
                putString("FLOW_INDEX", extras.getString("flow_index"))
            }
        } else if(extras?.containsKey("notification_flow") == true && extras.getString("notification_flow") == "NEW_USER") {
            notificationBundle = Bundle().apply {
                putString("NOTIFICATION_ITEM_TYPE", "NEW_USER_FLOW")
                putString("NOTIFICATION_ITEM_ID", extras.getString("track").orEmpty())
                putString("FLOW_TITLE", extras.getString("notification_flow"))
                putString("FLOW_INDEX", extras.getString("flow_index"))
            }
        } else if (extras?.containsKey("track") == true) {
            notificationBundle = Bundle().apply {
                putString("NOTIFICATION_ITEM_TYPE", "TRACK")
                putString("NOTIFICATION_ITEM_ID", extras.getString("track").orEmpty())
            }

        } else if (extras?.containsKey("module") == true) {
            notificationBundle = Bundle().apply {
                putString("NOTIFICATION_ITEM_TYPE", "MODULE")
                putString("NOTIFICATION_ITEM_ID", extras.getString("module").orEmpty())
            }
        } else if (extras?.containsKey("link") == true) {
            notificationBundle = Bundle().apply {
                putString("NOTIFICATION_ITEM_TYPE", "OPEN_LINK")
                putString("LINK", extras.getString("link").orEmpty())
            }
        }

        // A deep link takes precedence over notification extras; the id is the part of the last segment before "-"
        intent?.data?.takeIf { it.pathSegments.size >= 2 }?.let { data ->
            var type = data.pathSegments[0]
            // The link needs at least two path segments; with fewer it is ignored and the extras bundle is kept.
            var id = data.pathSegments[1]
            // For the path /track/42-intro the type is "track" and the id becomes "42"; a segment
            // without "-" is kept whole.
            id = id.substringBefore("-")

            // Type matching ignores case; an unrecognised type leaves the bundle built from the
            // extras in place.
            if (type.equals("track", true)) {
                notificationBundle = Bundle().apply {
                    putString("NOTIFICATION_ITEM_TYPE", "TRACK")
                    putString("NOTIFICATION_ITEM_ID", id)
                }

            } else if (type.equals("module", true)) {
                notificationBundle = Bundle().apply {
                    putString("NOTIFICATION_ITEM_TYPE", "MODULE")
                    putString("NOTIFICATION_ITEM_ID", id)
                }
            } else if (type.equals("playlist", true)) {
                notificationBundle = Bundle().apply {
                    putString("NOTIFICATION_ITEM_TYPE", "PLAYLIST")
                    putString("NOTIFICATION_ITEM_ID", id)
                }
            }

        }

        // onCreate runs on the main thread, whose looper exists, so the callback is posted to the
        // main thread and runs about 2000 ms later.
        Handler(Looper.myLooper()!!).postDelayed({

            // The lambda's Boolean argument, it, is true when the user counts as logged in.
            splashViewModel.isUserLogged {
                try {
                    // Any exception here is swallowed, so a failed counter update never blocks
                    // routing.
                    val sharedPreferences = this.applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
                    val appOpenCount = sharedPreferences.getInt("APP_OPEN_COUNT", 0)
                    sharedPreferences.edit {
                        // A stored count of 3 becomes 4; with no stored value the default 0 makes
                        // it 1.
                        putInt("APP_OPEN_COUNT", appOpenCount + 1)
                    }
                } catch (ex: Exception) {}
                if (it) {
                    Router.goToHomeModule(this, notificationBundle)
                } else {
                    Router.goToRegisterModule(this)
                }
            }

        }, 2000)

    }


}
