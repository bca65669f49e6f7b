// The views of layout fragment_downloaded_modules (home), as kotlinx.android.synthetic gave them to a Fragment (its
// compiler plugin no longer runs): each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_downloaded_modules

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.home.R

val Fragment.downloadedModulesList: RecyclerView get() = requireView().findViewById(R.id.downloadedModulesList)
