// The views of layout fragment_select_playlist_icon (home), as kotlinx.android.synthetic gave them to a Fragment (its
// compiler plugin no longer runs): each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_select_playlist_icon

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.home.R

val Fragment.playlist_icons_list: RecyclerView get() = requireView().findViewById(R.id.playlist_icons_list)
