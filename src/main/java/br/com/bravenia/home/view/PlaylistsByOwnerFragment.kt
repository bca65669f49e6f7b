/*
 * Shows the playlists of one owner in a vertical list that puts two playlists on each row, and
 * opens a playlist's screen when one is tapped. Once the fragment is loaded it observes the owner
 * view model's playlists, user, loading and error streams, then asks it to load the owner's
 * playlists and the user. Each list update replaces the adapter's data and redraws every row. A
 * long press opens an edit or delete dialog. Editing passes the playlist through the
 * activity-shared playlists view model, and deleting asks for confirmation first.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.PlaylistView
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showConfirmMessage
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.PlaylistsByOwnerViewModel
import br.com.bravenia.home.view.viewmodel.PlaylistsViewModel
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import kotlin.comparisons.compareValues
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlaylistsByOwnerFragment() : PersistenceViewFragment() {
    /**
     * Koin's viewModel() gives this fragment its own instance, while sharedViewModel() below
     * returns the activity-scoped instance, so values set on it outlive navigation away from this
     * screen.
     */
    internal val playlistsByOwnerViewModel: PlaylistsByOwnerViewModel by viewModel()
    private val playlistsViewModel: PlaylistsViewModel by sharedViewModel()
    private val args: PlaylistsByOwnerFragmentArgs by navArgs()
    /**
     * Built once per fragment, with references to the fragment's own click handlers, so every row
     * calls back into this fragment.
     */
    private val adapter = PlaylistsByOwnerAdapter(::onPlaylistClicked, ::onUserPlaylistLongPressed)

    class PlaylistsByOwnerAdapter(
            private val onPlaylistClicked: ((playlistId: Long) -> Unit),
            private val onUserPlaylistLongPressed: ((playlist: Playlist) -> Unit)
    ) :
            RecyclerView.Adapter<PlaylistsByOwnerAdapter.PlaylistViewHolder>() {
        // Setting either property redraws the whole list through notifyDataSetChanged, because a
        // change can move items between the left and right slots of every row.
        var playlists: List<PlaylistWithDependencies>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var user: User? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.playlists_owner_row_item, parent, false)
            return PlaylistViewHolder(view)
        }

        // Each row shows two playlists side by side
        override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
            // Row r holds items 2r (left) and 2r+1 (right); for example, row 2 shows items 4 and
            // 5.
            val index = position * 2
            // The left item always exists, because getItemCount rounds up only when a right item
            // is missing.
            holder.itemView.findViewById<PlaylistView>(R.id.playlistLeft).playlist = playlists?.get(index)?.playlist
            holder.itemView.findViewById<PlaylistView>(R.id.playlistLeft).user = user
            holder.itemView.findViewById<PlaylistView>(R.id.playlistLeft).setOnClickListener {
                onPlaylistClicked(playlists!![index].playlist.idPlaylist)
            }
            // Resets the long-click listener so a recycled view keeps no handler from an earlier
            // binding. Returning false leaves the event unconsumed.
            holder.itemView.findViewById<PlaylistView>(R.id.playlistLeft).setOnLongClickListener { false }
            if (onUserPlaylistLongPressed != null) {
                holder.itemView.findViewById<PlaylistView>(R.id.playlistLeft).setOnLongClickListener {

                    onUserPlaylistLongPressed.invoke(playlists!![index].playlist)
                    // Returning true consumes the long press, so no ordinary click is fired after
                    // it.
                    true
                }
            }
            // With 5 playlists, row 2 has index 4, and 4+1 < 5 is false, so the right slot is
            // hidden.
            if ((index + 1) < (playlists?.size ?: 0)) {
                holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).visibility = View.VISIBLE
                holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).playlist = playlists?.get(index + 1)?.playlist
                holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).user = user
                holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).setOnClickListener {
                    onPlaylistClicked(playlists!![index + 1].playlist.idPlaylist)
                }
                holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).setOnLongClickListener { false }
                if (onUserPlaylistLongPressed != null) {
                    holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).setOnLongClickListener {

                        onUserPlaylistLongPressed.invoke(playlists!![index + 1].playlist)
                        true
                    }
                }
            } else {
                // Replaces the listeners on the hidden slot, so a recycled view cannot call back
                // with index+1, which lies past the end of the list.
                holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).setOnClickListener {
                }
                holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).setOnLongClickListener { false }
                // INVISIBLE rather than GONE keeps the slot's space, so the lone left item keeps
                // the same width as in full rows.
                holder.itemView.findViewById<PlaylistView>(R.id.playlistRight).visibility = View.INVISIBLE
            }
        }

        // Ceiling of size/2; for example, 4 playlists give 2 rows and 5 give 3. A null list gives
        // 0 rows.
        override fun getItemCount(): Int {
            if (playlists != null) {
                return if (playlists!!.size % 2 == 0) {
                    playlists!!.size / 2
                } else {
                    (playlists!!.size / 2) + 1
                }
            }
            return 0
        }
    }

    internal fun onUserPlaylistLongPressed(playlist: Playlist) {
        SelectOptionsDialog(
                listOf(
                        SelectOption(
                                R.drawable.ic_edit,
                                "Editar",
                                {
                                    // Clears earlier selections first, then stores this playlist
                                    // with an empty dependency list and a null third field. The
                                    // shared scope keeps the value available after navigating.
                                    playlistsViewModel.clearSelectedFields()
                                    playlistsViewModel.selectedPlaylist = PlaylistWithDependencies(playlist, emptyList(), null)
                                    findNavController().navigate(R.id.action_playlistsByOwnerFragment_to_createPlaylistFragment)
                                }
                        ),
                        SelectOption(
                                R.drawable.ic_delete,
                                "Excluir",
                                {
                                    // Deletion only starts after the user confirms. The trailing
                                    // lambda given to deletePlaylist builds and sends the
                                    // broadcast below.
                                    showConfirmMessage("Deseja realmente excluir a playlist?") {
                                        playlistsByOwnerViewModel.deletePlaylist(playlist.idPlaylist)
                                        {
                                            // The broadcast is limited by setPackage to a single
                                            // package and carries the deleted playlist's id
                                            // together with an AUDIO_ID of 0. activity?. skips
                                            // sending when the fragment is detached.
                                            val intent = Intent("action.play.playlist")
                                            intent.setPackage("br.com.bravenia.bravenia_android")
                                            val bundle = Bundle()
                                            bundle.putLong("PLAYLIST_ID", playlist.idPlaylist)
                                            bundle.putLong("AUDIO_ID", 0)
                                            intent.putExtras(bundle)
                                            activity?.sendBroadcast(intent)
                                        }

                                    }
                                }
                        )
                )
        ).show(parentFragmentManager, "SELECT_OPTIONS")
    }

    internal fun onPlaylistClicked(playlistId: Long) {
        val navDirections = PlaylistsByOwnerFragmentDirections.actionPlaylistsByOwnerFragmentToPlaylistFragment(playlistId)
        findNavController().navigate(navDirections)
    }

    override fun getResView(): Int = R.layout.fragment_playlists_by_owner

    override fun onFragmentLoaded() {
        setupActionBar(args.playlistsTitle)
        // view!! throws if the fragment has no view at this point.
        view!!.findViewById<RecyclerView>(R.id.playlists_by_owner_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.playlists_by_owner_list).adapter = adapter
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again on the next load.
        playlistsByOwnerViewModel.error.observe(viewLifecycleOwner, errorObserver())
        playlistsByOwnerViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
        playlistsByOwnerViewModel.playlists.observe(viewLifecycleOwner) {
            // For owner id 64 the list keeps the order supplied by the view model; every other
            // owner gets the sorted order below.
            if (args.ownerId == 64L){
                adapter.playlists = it
            }
            else {
                // Newest playlists first
                adapter.playlists = it?.sortedWith(Comparator { p2, p1 ->
                    compareValues(
                        p1.playlist.createdIn,
                        p2.playlist.createdIn
                    )
                })
            }
        }
        // A user change redraws all rows, because every PlaylistView is given the same user.
        playlistsByOwnerViewModel.user.observe(viewLifecycleOwner) {
            adapter.user = it
        }
        // Both loads start only after all observers are registered.
        playlistsByOwnerViewModel.getPlaylists(args.ownerId)
        playlistsByOwnerViewModel.loadUser()
    }
}
