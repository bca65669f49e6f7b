/*
 * Picks the starting navigation graph from the launching intent. PLAN_PAGE set to true selects the
 * plan graph, anything else selects the profile graph, and the intent extras become the graph's
 * start arguments.
 */
package br.com.bravenia.profile.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import br.com.bravenia.profile.R

class ProfileActivity: FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)

        // Both missing extras and a missing key yield false.
        val showPlansPage = intent.extras?.getBoolean("PLAN_PAGE", false)?: false
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val inflater = navHostFragment.navController.navInflater
        val graphPage = if (showPlansPage) R.xml.plan_nav_host else R.xml.profile_nav_host

        val graph = inflater.inflate(graphPage)
        navHostFragment.navController.setGraph(graph, intent.extras)
    }

}
