// The views of layout author_row_item (core), as kotlinx.android.synthetic gave them to any View (its compiler
// plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.author_row_item.view

import android.view.View
import android.widget.TextView
import br.com.bravenia.core.R
import br.com.bravenia.core.view.RoundedCacheableImageView

val View.author_back_color_1: View get() = findViewById(R.id.author_back_color_1)
val View.author_back_color_2: View get() = findViewById(R.id.author_back_color_2)
val View.author_course_name_text: TextView get() = findViewById(R.id.author_course_name_text)
val View.course_author_image: RoundedCacheableImageView get() = findViewById(R.id.course_author_image)
