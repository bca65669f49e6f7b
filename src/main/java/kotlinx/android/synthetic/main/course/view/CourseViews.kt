// The views of layout course (core), as kotlinx.android.synthetic gave them to any View (its compiler plugin no
// longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.course.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.R

val View.course_name_text: TextView get() = findViewById(R.id.course_name_text)
val View.btnSeeMoreCourse: View get() = findViewById(R.id.btnSeeMoreCourse)
val View.modules_recycler_view: RecyclerView get() = findViewById(R.id.modules_recycler_view)
