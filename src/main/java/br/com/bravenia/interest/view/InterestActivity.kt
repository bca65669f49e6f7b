/*
 * Hosts the interest screens in a navigation host and builds the host's graph from an XML resource
 * when the activity is created.
 */
package br.com.bravenia.interest.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import br.com.bravenia.interest.R

class InterestActivity: FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.interest_activity)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val inflator = navHostFragment.navController.navInflater
        var graph = inflator.inflate(R.xml.interest_nav_host)
        // The launching intent's extras become the arguments of the graph's start destination.
        navHostFragment.navController.setGraph(graph, intent.extras)
    }
}
