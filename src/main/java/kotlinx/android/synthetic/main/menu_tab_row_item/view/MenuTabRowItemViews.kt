// The views of layout menu_tab_row_item (home), as kotlinx.android.synthetic gave them to any View (its compiler
// plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.menu_tab_row_item.view

import android.view.View
import android.widget.TextView
import br.com.bravenia.core.view.CacheableImageView
import br.com.bravenia.home.R

val View.menu_tab_container: View get() = findViewById(R.id.menu_tab_container)
val View.menu_tab_image: CacheableImageView get() = findViewById(R.id.menu_tab_image)
val View.text_menu_tab: TextView get() = findViewById(R.id.text_menu_tab)
