// The views of layout page_menu_row_item (home), as kotlinx.android.synthetic gave them to any View (its compiler
// plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.page_menu_row_item.view

import android.view.View
import android.widget.TextView
import br.com.bravenia.core.view.CacheableImageView
import br.com.bravenia.home.R

val View.pages_menu_item_btn: View get() = findViewById(R.id.pages_menu_item_btn)
val View.pages_menu_item_image: CacheableImageView get() = findViewById(R.id.pages_menu_item_image)
val View.pages_menu_item_text: TextView get() = findViewById(R.id.pages_menu_item_text)
