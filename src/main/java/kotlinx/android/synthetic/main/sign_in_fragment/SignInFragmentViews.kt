// The views of layout sign_in_fragment, as kotlinx.android.synthetic gave them to a Fragment (its compiler
// plugin no longer runs): each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.sign_in_fragment

import android.widget.Button
import androidx.fragment.app.Fragment
import br.com.bravenia.core.view.EditText
import br.com.bravenia.register.R

val Fragment.edit_email: EditText get() = requireView().findViewById(R.id.edit_email)
val Fragment.edit_password: EditText get() = requireView().findViewById(R.id.edit_password)
val Fragment.btn_login: Button get() = requireView().findViewById(R.id.btn_login)
val Fragment.btn_recover_password: Button get() = requireView().findViewById(R.id.btn_recover_password)
val Fragment.btn_sign_up: Button get() = requireView().findViewById(R.id.btn_sign_up)
val Fragment.btn_login_google: Button get() = requireView().findViewById(R.id.btn_login_google)
