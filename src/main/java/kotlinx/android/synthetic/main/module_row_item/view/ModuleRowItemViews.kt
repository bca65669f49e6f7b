// The views of layout module_row_item (core), as kotlinx.android.synthetic gave them to any View (its compiler
// plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.module_row_item.view

import android.view.View
import br.com.bravenia.core.R
import br.com.bravenia.core.view.ModuleView

val View.module_view: ModuleView get() = findViewById(R.id.module_view)
