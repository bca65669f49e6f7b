/*
 * Hosts the interest flow. The activity sets its layout, gets the NavHostFragment's controller,
 * inflates the main_interest_nav_host graph, and installs it with the launching intent's extras as
 * the start destination's arguments.
 */
package br.com.bravenia.interest.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import br.com.bravenia.interest.R

class MainInterestActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.main_interest_activity)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navInflater = navHostFragment.navController.navInflater
        val graph = navInflater.inflate(R.xml.main_interest_nav_host)
        val navController = navHostFragment.navController
        navController.setGraph(graph, intent.extras)
    }
}
