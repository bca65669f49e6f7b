// The views of layout fragment_sign_up_four, as kotlinx.android.synthetic gave them to a Fragment (its compiler
// plugin no longer runs): each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_sign_up_four

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.bravenia.register.R

val Fragment.img_back_step_four: ImageView get() = requireView().findViewById(R.id.img_back_step_four)
val Fragment.btn_continue_step_four: Button get() = requireView().findViewById(R.id.btn_continue_step_four)
val Fragment.btn_jump: TextView get() = requireView().findViewById(R.id.btn_jump)
val Fragment.text_hello_step_four: TextView get() = requireView().findViewById(R.id.text_hello_step_four)
