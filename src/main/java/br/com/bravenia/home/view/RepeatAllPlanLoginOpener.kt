/*
 * Takes the JWT that getJwtToken delivers and opens the plan login URL, with the token as a path
 * segment, through an ACTION_VIEW intent.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class RepeatAllPlanLoginOpener(
    private val activity: HomeActivity
): Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(token: String?) {
        // With a null token no intent is started and nothing is shown.
        if (token != null) activity
            .startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://plans.vendor.example/app/login/${token}?utm_source=app_repetir")))
    }
}
