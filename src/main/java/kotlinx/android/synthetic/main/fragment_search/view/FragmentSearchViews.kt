// The views of layout fragment_search (home), as kotlinx.android.synthetic gave them to any View (its compiler
// plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.fragment_search.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.EditText
import br.com.bravenia.home.R

val View.edit_search: EditText get() = findViewById(R.id.edit_search)
val View.search_result_list: RecyclerView get() = findViewById(R.id.search_result_list)
val View.layout_explanation: View get() = findViewById(R.id.layout_explanation)
val View.layout_not_found: View get() = findViewById(R.id.layout_not_found)
