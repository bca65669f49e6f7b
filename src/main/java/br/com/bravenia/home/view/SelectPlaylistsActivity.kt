/*
 * Lets the user pick playlists from a checkable list and returns their ids to the calling
 * activity. onCreate observes the view model's error, loading and playlists data, then asks it to
 * load. Each playlists emission replaces the adapter's list. The adapter keeps the chosen ids in
 * selectedPlaylists, adding or removing them as rows are checked or unchecked. The confirm button
 * returns that list as a serializable extra with RESULT_OK, while cancel returns RESULT_CANCELED
 * with no data.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.SelectPlaylistsViewModel
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.properties.Delegates

class SelectPlaylistsActivity : FragmentActivity() {

    /**
     * Created with the activity, so this one instance holds the selection until the result is
     * sent; it starts with zero rows and nothing selected.
     */
    private val adapter = SelectPlaylistsAdapter()

    private val selectPlaylistsViewModel: SelectPlaylistsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.select_playlists_activity)

        selectPlaylistsViewModel.error.observe(this, errorObserver())
        selectPlaylistsViewModel.loading.observe(this, loadingObserver())

        // Each emission replaces the whole list, and the adapter then redraws every row.
        selectPlaylistsViewModel.playlists.observe(this, {
            adapter.playlists = it
        })

        // Triggers loading of the playlists observed above
        selectPlaylistsViewModel.loadPlaylists()

        findViewById<Button>(R.id.btn_cancel_select_playlists).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        
        findViewById<Button>(R.id.btn_select_playlists).setOnClickListener {
            // The ArrayList itself goes under the key PLAYLISTS_IDS, since it is Serializable;
            // with nothing checked the caller gets an empty list rather than a missing extra.
            setResult(RESULT_OK, Intent().apply { putExtras(Bundle().apply { putSerializable("PLAYLISTS_IDS", adapter.selectedPlaylists) }) })
            finish()
        }

        findViewById<RecyclerView>(R.id.select_playlists_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.select_playlists_list).adapter = adapter

    }

    class SelectPlaylistsAdapter : RecyclerView.Adapter<SelectPlaylistsAdapter.SelectPlaylists>() {
        /**
         * Any assignment, even of the same list, redraws every row; selectedPlaylists is not
         * cleared, so ids chosen earlier stay checked if they reappear.
         */
        var playlists by Delegates.observable<List<PlaylistWithDependencies>?>(null) { _, _, _ ->
            notifyDataSetChanged()
        }

        /**
         * Ids of checked playlists in the order they were checked; the confirm button sends this
         * same list object.
         */
        var selectedPlaylists: ArrayList<Long> = ArrayList()

        class SelectPlaylists(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectPlaylists {
            return SelectPlaylists(LayoutInflater.from(parent.context).inflate(R.layout.select_playlist_row_item, parent, false))
        }

        override fun onBindViewHolder(holder: SelectPlaylists, position: Int) {
            // Color.parseColor expects a string such as #RRGGBB and throws
            // IllegalArgumentException for one it cannot parse.
            holder.itemView.findViewById<RelativeLayout>(R.id.select_playlist_color).setBackgroundColor(Color.parseColor(playlists!![position].playlist.color))
            holder.itemView.findViewById<TextView>(R.id.select_playlist_name).text = playlists!![position].playlist.title
            holder.itemView.findViewById<CheckBox>(R.id.select_playlist_checkbox).apply {
                // Detach the listener of a recycled row so restoring the state doesn't change the selection
                setOnCheckedChangeListener(null)
                isChecked = selectedPlaylists.contains(playlists!![position].playlist.idPlaylist)
            }
            // Checking adds the id of the playlist at the bound position, and unchecking removes
            // one occurrence of it.
            holder.itemView.findViewById<CheckBox>(R.id.select_playlist_checkbox).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedPlaylists.add(playlists!![position].playlist.idPlaylist)
                } else if (!isChecked) {
                    selectedPlaylists.remove(playlists!![position].playlist.idPlaylist)
                }
            }
        }

        /**
         * A null list, as before the first emission, shows no rows.
         */
        override fun getItemCount(): Int = playlists?.size ?: 0
    }
}
