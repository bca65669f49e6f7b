// The views of layout search_course_row_item (home), as kotlinx.android.synthetic gave them to any View (its
// compiler plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.search_course_row_item.view

import android.view.View
import br.com.bravenia.core.view.CourseView
import br.com.bravenia.home.R

val View.search_course_view: CourseView get() = findViewById(R.id.search_course_view)
