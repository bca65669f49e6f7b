// The views of layout search_modules_row_item (home), as kotlinx.android.synthetic gave them to any View (its
// compiler plugin no longer runs): each property looks its view up under the receiver. The layout's root is the
// list itself, so the lookup also finds it when the receiver is that root.
package kotlinx.android.synthetic.main.search_modules_row_item.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.home.R

val View.search_modules_list: RecyclerView get() = findViewById(R.id.search_modules_list)
