package br.com.bravenia.remark.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Opened by Router.goToRemarkModule. RemarksFragment reads the extras from this activity's intent.
 */
class RemarkActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, RemarksFragment())
                .commit()
        }
    }
}
