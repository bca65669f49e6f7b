// The views of layout modules_row_item (home), as kotlinx.android.synthetic gave them to any View (its compiler
// plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.modules_row_item.view

import android.view.View
import br.com.bravenia.core.view.ModuleView
import br.com.bravenia.home.R

val View.courseModuleLeft: ModuleView get() = findViewById(R.id.courseModuleLeft)
val View.courseModuleRight: ModuleView get() = findViewById(R.id.courseModuleRight)
