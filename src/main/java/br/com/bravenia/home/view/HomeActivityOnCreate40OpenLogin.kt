package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

class HomeActivityOnCreate40OpenLogin(
    private val activity: HomeActivity
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // A null token opens nothing; only the utm_source differs from FollowingModulePlanLoginOpener.
        if (it != null) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://plans.example/app/login/$it?utm_source=app_15seg")
                )
            )
        }
    }
}
