/*
 * Shows a full-screen promotional banner whose id arrives in the launching intent, loading its two
 * images and making the screen open the banner's link when tapped. The banner is fetched through
 * the Koin-injected view model, and the click listeners are attached only after the callback
 * delivers a non-null banner. Links for the portal are first exchanged for a login URL carrying a
 * JWT from the same view model, while any other link is opened unchanged.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.BlackFridayViewModel
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel

class BlackFridayActivity : FragmentActivity() {

    private val blackFridayViewModel by viewModel<BlackFridayViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.black_friday_activity)

        findViewById<ImageView>(R.id.image_bf_close).setOnClickListener { finish() }

        // Bundle.getLong returns 0 when the key is absent, so this is null only when the intent
        // has no extras at all; a missing key still requests banner 0.
        val bannerId = intent.extras?.getLong("BANNER_ID")

        bannerId?.let {
            // If the callback returns null, the screen keeps only its close button working.
            blackFridayViewModel.getBanner(bannerId) { banner ->
                if (banner != null) {

                    // The container and both images open the same link, so a tap anywhere on the
                    // banner behaves the same.
                    findViewById<RelativeLayout>(R.id.layout_content).setOnClickListener {
                        openLink(banner.link)
                    }

                    findViewById<ImageView>(R.id.img_content).setOnClickListener {
                        openLink(banner.link)
                    }

                    findViewById<ImageView>(R.id.img_background).setOnClickListener {
                        openLink(banner.link)
                    }

                    Picasso.get().load(banner.backgroundImage).into(findViewById<ImageView>(R.id.img_background))

                    Picasso.get().load(banner.image).into(findViewById<ImageView>(R.id.img_content))
                }
            }
        }
    }

    // Links to the plans site are reopened through its login URL with the user's JWT token
    private fun openLink(link: String?) {
        // A null link makes every tap a no-op.
        if (link != null && link.contains("portal.vendor.example")) {
            var uri = Uri.parse(link)

            if (link.contains("portal.vendor.example/plan/")) {
                val idPlan = uri.pathSegments.last()
                blackFridayViewModel.getJwtToken {
                    val uriBuilder = Uri.parse("https://portal.vendor.example/app/login/${it}").buildUpon()
                        .appendQueryParameter("planId", idPlan)

                    // Adiciona os parâmetros existentes à nova URI
                    uri.queryParameterNames.forEach { paramName ->
                        uri.getQueryParameters(paramName).forEach { value ->
                            uriBuilder.appendQueryParameter(paramName, value)
                        }
                    }
                    val customTabsIntent = Intent(Intent.ACTION_VIEW, uriBuilder.build())

                    startActivity(customTabsIntent)
                }
            } else {
                // Other portal links keep only their query parameters; their path is replaced by
                // the login path.
                blackFridayViewModel.getJwtToken {
                    val uriBuilder = Uri.parse("https://portal.vendor.example/app/login/${it}").buildUpon()

                    // Adiciona os parâmetros existentes à nova URI
                    uri.queryParameterNames.forEach { paramName ->
                        uri.getQueryParameters(paramName).forEach { value ->
                            uriBuilder.appendQueryParameter(paramName, value)
                        }
                    }
                    val customTabsIntent = Intent(Intent.ACTION_VIEW, uriBuilder.build())

                    startActivity(customTabsIntent)
                }
            }
        } else if (link != null) {
            // Links outside the portal are handed to whatever app handles the URL, with no token
            // added.
            val customTabsIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(customTabsIntent)
        }

    }
}
