// The views of layout icons_row_item (home), as kotlinx.android.synthetic gave them to any View (its compiler
// plugin no longer runs): each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.icons_row_item.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import br.com.bravenia.home.R

val View.playlist_icon_left: RelativeLayout get() = findViewById(R.id.playlist_icon_left)
val View.playlist_icon_left_image: ImageView get() = findViewById(R.id.playlist_icon_left_image)
val View.playlist_icon_right: RelativeLayout get() = findViewById(R.id.playlist_icon_right)
val View.playlist_icon_right_image: ImageView get() = findViewById(R.id.playlist_icon_right_image)
