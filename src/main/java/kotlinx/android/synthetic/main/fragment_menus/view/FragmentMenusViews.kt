// The views of layout fragment_menus (home), as kotlinx.android.synthetic gave them to any View (its compiler
// plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.fragment_menus.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.home.R

val View.menu_recycler_view: RecyclerView get() = findViewById(R.id.menu_recycler_view)
val View.tabs_recycler_view: RecyclerView get() = findViewById(R.id.tabs_recycler_view)
val View.pages_menu_recycler_view: RecyclerView get() = findViewById(R.id.pages_menu_recycler_view)
val View.pages_menu_container: View get() = findViewById(R.id.pages_menu_container)
val View.pages_menu_close_btn: View get() = findViewById(R.id.pages_menu_close_btn)
val View.progress_bar_menus: View get() = findViewById(R.id.progress_bar_menus)
