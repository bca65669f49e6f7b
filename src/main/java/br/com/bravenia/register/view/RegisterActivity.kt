package br.com.bravenia.register.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.bravenia.register.R

/**
 * Entry of the register feature (`action.open.register`, Router.goToRegisterModule): its layout is the
 * NavHostFragment of the register graph, which starts at RegisterFragment.
 */
class RegisterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_activity)
    }
}
