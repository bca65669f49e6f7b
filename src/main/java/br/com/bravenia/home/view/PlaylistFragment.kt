/*
 * Shows one playlist as a list with a header row followed by one row per audio, and sends each row
 * action back to this fragment. onViewCreated connects the PlaylistViewModel's LiveData to
 * PlaylistAdapter, loads the playlist named in the navigation args along with the player config,
 * and sets up drag reordering that works only while the edit button has turned dragMode on. Taps
 * on play or on an audio become broadcasts carrying the playlist and audio ids, sent only after
 * the view model reports the user as advertised or access-granted. Adding an audio to other
 * playlists goes through a picker activity; its result is handled by the launcher registered in
 * onAttach, which reads the audio stored in audioToPlaylist. A receiver registered from onResume
 * until onPause re-fetches the player config so the row that is playing stays highlighted.
 */
package br.com.bravenia.home.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.DOWN
import androidx.recyclerview.widget.ItemTouchHelper.END
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback
import androidx.recyclerview.widget.ItemTouchHelper.START
import androidx.recyclerview.widget.ItemTouchHelper.UP
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.core.view.AudioView
import br.com.bravenia.core.view.CacheableImageView
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showDownloadPlanDialog
import br.com.bravenia.core.view.showMarkAudioPlanDialog
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.core.view.showPlaylistPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.PlaylistViewModel
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Creates the adapter once, when the fragment is constructed rather than for each view, so the
 * adapter's playlist and flags last as long as this fragment instance; only its fragmentManager is
 * set again in onViewCreated.
 */
class PlaylistFragment : Fragment() {
    /**
     * Null until the first onResume, then replaced with a new instance on every resume and
     * unregistered in onPause.
     */
    private var audioChangedBroadcastReceiver: BroadcastReceiver? = null

    internal val playlistViewModel: PlaylistViewModel by viewModel()
    internal val args: PlaylistFragmentArgs by navArgs()

    /**
     * Set by onAddToPlaylist just before the picker opens and cleared once the view model confirms
     * the add; the result handler reads it with !!, so it must be set whenever the picker returns
     * RESULT_OK.
     */
    var audioToPlaylist: Audio? = null
    /**
     * Toggled only by the edit button, copied into adapter.dragMode so rows show a drag button,
     * and read by the touch callback to allow long-press dragging.
     */
    var dragMode = false

    private var dragCallback: SimpleCallback? = null

    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Registered in onAttach, before the fragment is created, as registerForActivityResult
     * requires; while it is null the safe call skips the launch.
     */
    private var startForResult: ActivityResultLauncher<Intent>? = null

    /**
     * Called by the header switch's listener with the new checked state; the switch is passed in
     * so it can be unchecked again when download access is denied.
     */
    internal fun onDownloadChanged(download: Boolean, s: Switch) {
        playlistViewModel.isDownloadAccessGranted {
            if (it) {
                playlistViewModel.downloadPlaylist(download = download)
            } else if (!it) {
                s.isChecked = false
                showDownloadPlanDialog { }
            }
        }
    }

    /**
     * Every row action is bound by method reference to a handler on this fragment, so each user
     * action is resolved here and not in the adapter.
     */
    internal val adapter: PlaylistAdapter =
        PlaylistAdapter(
            onMarkAudioNotPlayed = this::onMarkAudioNotPlayed,
            onMarkAudioPlayed = this::onMarkAudioPlayed,
            onAddToPlaylist = this::onAddToPlaylist,
            onAudioLongClicked = this::onAudioLongClicked,
            onPlayClicked = this::onPlayClicked,
            onAudioClicked = this::onAudioClicked,
            onDownloadChanged = this::onDownloadChanged,
        )

    /**
     * Starts the playlist from its first audio. Advertised users send the broadcast at once; other
     * users send it only if access is granted, and otherwise nothing happens. Reading audios[0]
     * needs a non-empty playlist, and the header's play button is disabled when the playlist has
     * no audios.
     */
    internal fun onPlayClicked() {
        playlistViewModel.isUserAdvertisement {
            if (it) {
                val intent =
                    Intent("action.play.playlist")
                        .apply {
                            // Setting the package limits delivery of the broadcast to receivers in
                            // that application package.
                            setPackage("br.com.bravenia.bravenia_android")
                            val bundle =
                                Bundle().apply {
                                    putLong(
                                        "PLAYLIST_ID",
                                        adapter.playlist!!.playlist.idPlaylist,
                                    )
                                    putLong("AUDIO_ID", adapter.playlist!!.audios[0].audio.idAudio)
                                }
                            putExtras(bundle)
                        }
                activity?.sendBroadcast(intent)
            } else if (!it) {
                // Reached only for users who are not advertised; the same intent is then built
                // again inside the access check.
                playlistViewModel.isUserAccessGranted { granted ->
                    if (granted) {
                        activity?.sendBroadcast(
                            Intent("action.play.playlist").apply {
                                setPackage("br.com.bravenia.bravenia_android")
                                putExtras(
                                    Bundle().apply {
                                        putLong("PLAYLIST_ID", adapter.playlist!!.playlist.idPlaylist)
                                        putLong("AUDIO_ID", adapter.playlist!!.audios[0].audio.idAudio)
                                    },
                                )
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same gating as onPlayClicked but starts at the tapped audio; the playlist id still
     * comes from the adapter's current playlist.
     */
    internal fun onAudioClicked(audio: Audio) {
        playlistViewModel.isUserAdvertisement {
            if (it) {
                val intent =
                    Intent("action.play.playlist")
                        .apply {
                            setPackage("br.com.bravenia.bravenia_android")
                            val bundle =
                                Bundle().apply {
                                    putLong(
                                        "PLAYLIST_ID",
                                        adapter.playlist!!.playlist.idPlaylist,
                                    )
                                    putLong("AUDIO_ID", audio.idAudio)
                                }
                            putExtras(bundle)
                        }
                activity?.sendBroadcast(intent)
            } else if (!it) {
                playlistViewModel.isUserAccessGranted { granted ->
                    if (granted) {
                        activity?.sendBroadcast(
                            Intent("action.play.playlist").apply {
                                setPackage("br.com.bravenia.bravenia_android")
                                putExtras(
                                    Bundle().apply {
                                        putLong("PLAYLIST_ID", adapter.playlist!!.playlist.idPlaylist)
                                        putLong("AUDIO_ID", audio.idAudio)
                                    },
                                )
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Offers a single delete option; removal goes through the view model with a refresh handler
     * bound to this fragment. Rows get the long-click that calls this only when the owner id is
     * not 64 and drag mode is off.
     */
    internal fun onAudioLongClicked(audio: Audio) {
        SelectOptionsDialog(
            listOf(
                SelectOption(
                    R.drawable.ic_delete,
                    "Remover áudio",
                    listener = {
                        playlistViewModel.removeAudio(
                            audio.idAudio,
                            callback = AudioLongClickRefreshHandler(this),
                        )
                    },
                ),
            ),
        ).show(parentFragmentManager, "PLAYLIST_AUDIO_OPTIONS")
    }

    /**
     * Stores the audio before launching the picker because the result arrives later, in the
     * separate callback registered in onAttach.
     */
    internal fun onAddToPlaylist(audio: Audio) {
        playlistViewModel.isUserAccessGranted {
            if (it) {
                this.audioToPlaylist = audio
                startForResult?.launch(Intent(activity, SelectPlaylistsActivity::class.java))
            } else if (!it) {
                showPlaylistPlanDialog(AddToPlaylistBillingLoader(this))
            }
        }
    }

    /**
     * Both mark handlers use the same access check; without access a plan dialog is shown and the
     * audio's played state is left unchanged.
     */
    internal fun onMarkAudioNotPlayed(audio: Audio) {
        playlistViewModel.isUserAccessGranted {
            if (it) {
                playlistViewModel.markAudioNotPlayed(audio, callback = { })
            } else if (!it) {
                showMarkAudioPlanDialog { }
            }
        }
    }

    internal fun onMarkAudioPlayed(audio: Audio) {
        playlistViewModel.isUserAccessGranted {
            if (it) {
                playlistViewModel.markAudioPlayed(audio, callback = { })
            } else if (!it) {
                showMarkAudioPlanDialog { }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Cancelled or failed picker results are ignored, so audioToPlaylist stays as it was in
        // that case.
        startForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The picker returns the ticked ids under PLAYLISTS_IDS; the audio kept by
                    // onAddToPlaylist is added to each of them.
                    playlistViewModel.isAccessGranted {
                        // Access is checked again when the result arrives, through isAccessGranted
                        // rather than the isUserAccessGranted used before the launch.
                        if (it) {
                            val ids = result.data?.getSerializableExtra("PLAYLISTS_IDS") as ArrayList<Long>
                            playlistViewModel.addAudio(audioToPlaylist!!, ids) {
                                // Cleared inside the completion callback rather than right after
                                // calling addAudio, so the audio stays stored while the add is
                                // still running.
                                audioToPlaylist = null
                                showMessage("Áudio adicionado com sucesso!")
                            }
                        }
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Unregisters any receiver left from an earlier resume; any exception here, for example
        // for a receiver that is not registered, is caught and printed so that a new receiver is
        // still registered below.
        try {
            activity?.unregisterReceiver(audioChangedBroadcastReceiver)
        } catch (e: java.lang.Exception) {
            print(e)
        }
        audioChangedBroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(
                    context: Context,
                    intent: Intent,
                ) {
                    // Re-fetching the config updates playerConfig, and its observer in
                    // onViewCreated passes the playing ids to the adapter.
                    playlistViewModel.getPlayerConfig()
                }
            }
        RegisterBroadcastUtils.registerReceiver(
            activity,
            audioChangedBroadcastReceiver,
            IntentFilter("action.audio.changed"),
        )
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume so that no receiver is kept while the fragment
        // is paused.
        activity?.unregisterReceiver(audioChangedBroadcastReceiver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_playlist, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The setter rebinds every row, so the audio rows receive this manager through AudioView.
        adapter.fragmentManager = parentFragmentManager
        requireView().findViewById<RecyclerView>(R.id.playlist_recycler_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.playlist_recycler_view).adapter = adapter

        playlistViewModel.error.observe(viewLifecycleOwner, errorObserver())

        playlistViewModel.loading.observe(viewLifecycleOwner, loadingObserver())

        // Null values are ignored, so the previous title and rows stay on screen.
        playlistViewModel.playlist.observe(viewLifecycleOwner) { pl ->
            if (pl != null) {
                setupActionBar(pl.playlist.title)
                // While dragMode is on, the adapter stores the new playlist without rebinding, so
                // a refresh does not redraw over a drag in progress.
                adapter.playlist = pl

                // Playlists owned by id 64 cannot be edited
                if (pl.playlist.ownerId == 64L) {
                    requireView().findViewById<TextView>(R.id.btn_edit_playlist).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.btn_edit_playlist).visibility =
                        View.VISIBLE
                }
            }
        }

        // A null id becomes 0, and each of the two assignments rebinds the whole list. Example:
        // audioId 12 with a null playlistId gives idAudioPlaying 12 and idPlaylistPlaying 0, so
        // audio 12 in playlist 5 is not highlighted.
        playlistViewModel.playerConfig.observe(viewLifecycleOwner) { playerConfig ->
            adapter.idAudioPlaying = playerConfig.audioId ?: 0
            adapter.idPlaylistPlaying = playerConfig.playlistId ?: 0
        }

        // If the loaded playlist's state has download turned on, its audios are fetched as soon as
        // it loads; a null result or a null state skips this.
        playlistViewModel.getPlaylist(args.playlistId) {
            if (it?.playlistState?.download == true) {
                playlistViewModel.downloadAudios()
            }
        }

        playlistViewModel.getPlayerConfig()

        requireView().findViewById<TextView>(R.id.btn_edit_playlist).text = "EDITAR"
        // The first tap turns on drag mode. The second tap saves the order the adapter currently
        // holds, and drag mode ends only when reorderPlaylist calls back.
        requireView().findViewById<TextView>(R.id.btn_edit_playlist).setOnClickListener {
            if (!dragMode) {
                requireView().findViewById<TextView>(R.id.btn_edit_playlist).text = "FEITO"
                dragMode = true
                adapter.dragMode = dragMode
            } else if (dragMode) {
                // adapter.playlist already reflects every moveItem call, so its audio order is the
                // order that gets saved.
                val playlist = adapter.playlist

                if (playlist != null) {
                    playlistViewModel.reorderPlaylist(
                        playlist.audios.map {
                            it.audio
                        },
                        callback = {
                            requireView().findViewById<TextView>(R.id.btn_edit_playlist).text = "EDITAR"
                            dragMode = false
                            adapter.dragMode = false
                        },
                    )
                }
            }
        }

        // Swipe directions are 0, so onSwiped is never triggered; dragging is allowed in all four
        // directions except for the header row.
        dragCallback =
            object : SimpleCallback(
                UP or DOWN or START or END,
                0,
            ) {
                // Checked on each long press, so switching dragMode takes effect without attaching
                // the helper again.
                override fun isLongPressDragEnabled(): Boolean = dragMode

                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                ): Int {

                    // The header row (position 0) can't be dragged
                    var dragFlags = UP or DOWN or START or END
                    if (viewHolder.adapterPosition == 0) {
                        dragFlags = 0
                    }
                    return makeMovementFlags(dragFlags, 0)
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    source: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder,
                ): Boolean {
                    // Both ends must be audio rows, at position 1 or higher; for example, dragging
                    // row 3 onto row 1 moves audios[2] to audios[0]. Returning false keeps the
                    // header in place.
                    if (dragMode) {
                        val adapter = recyclerView.adapter as PlaylistAdapter
                        val fromPos = source.adapterPosition
                        val toPos = target.adapterPosition

                        if (fromPos > 0 && toPos > 0) {
                            adapter.moveItem(fromPos, toPos)
                            return true
                        }
                    }
                    return false
                }

                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    direction: Int,
                ) {
                }
            }

        // Attaching connects the callback to the list's touch events; the helper is created again
        // with each new view.
        itemTouchHelper = ItemTouchHelper(dragCallback!!)
        itemTouchHelper?.attachToRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.playlist_recycler_view),
        )
    }

    /**
     * Position 0 is always the header, bound from the playlist, and positions 1 to n show
     * audios[position - 1]. Every property setter rebinds all rows, except the playlist setter
     * while dragMode is on, because each row's appearance depends on these values.
     */
    @SuppressLint("NotifyDataSetChanged")
    class PlaylistAdapter(
        private val onMarkAudioNotPlayed: (Audio) -> Unit,
        private val onMarkAudioPlayed: (Audio) -> Unit,
        private val onAddToPlaylist: (Audio) -> Unit,
        private val onAudioLongClicked: (Audio) -> Unit,
        private val onPlayClicked: () -> Unit,
        private val onAudioClicked: (Audio) -> Unit,
        private val onDownloadChanged: (Boolean, Switch) -> Unit,
    ) : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {
        var fragmentManager: FragmentManager? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Passed to each AudioView to show its drag button; while it is on, the delete long-click
         * is not attached.
         */
        var dragMode: Boolean = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        enum class ViewType {
            PLAYLIST,
            AUDIO,
        }

        /**
         * Skipping the rebind in drag mode leaves notifyItemMoved from moveItem as the only change
         * the list sees while an item is being dragged.
         */
        var playlist: PlaylistWithDependencies? = null
            set(value) {
                field = value

                if (!dragMode) {
                    notifyDataSetChanged()
                }
            }

        /**
         * -1 until the first player config arrives; after that, the fragment stores a missing id
         * as 0.
         */
        var idAudioPlaying: Long = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var idPlaylistPlaying: Long = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        // Adapter positions are offset by one because of the header row
        fun moveItem(
            fromPos: Int,
            toPos: Int,
        ) {
            // Works on a new list and replaces the playlist through copy(audios = ...), so the
            // previous object's list is not changed; notifyItemMoved then animates only this one
            // move.
            val item = playlist!!.audios[fromPos - 1]

            val newPlaylist = mutableListOf<AudioWithDependencies>()

            newPlaylist.addAll(playlist!!.audios)
            newPlaylist.removeAt(fromPos - 1)
            // The insert index applies to the list after removal. Example: fromPos 1, toPos 3
            // removes index 0 and then inserts at index 2, so the item ends up at adapter position
            // 3.
            newPlaylist.add(toPos - 1, item)

            this.playlist = playlist!!.copy(audios = newPlaylist)
            notifyItemMoved(fromPos, toPos)
        }

        sealed class PlaylistViewHolder(
            view: View,
        ) : RecyclerView.ViewHolder(view) {
            class PlaylistVH(
                view: View,
            ) : PlaylistViewHolder(view)

            class AudioVH(
                view: View,
            ) : PlaylistViewHolder(view)
        }

        /**
         * The header is only at position 0; a playlist with no audios still has it, because
         * getItemCount adds one.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return ViewType.PLAYLIST.ordinal
            } else {
                return ViewType.AUDIO.ordinal
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): PlaylistViewHolder {
            if (viewType == ViewType.PLAYLIST.ordinal) {
                val view =
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(R.layout.playlist_header_row_item, parent, false)

                return PlaylistViewHolder.PlaylistVH(view)
            } else if (viewType == ViewType.AUDIO.ordinal) {
                val view =
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(R.layout.playlist_audio_row_item, parent, false)

                return PlaylistViewHolder.AudioVH(view)
            }
            throw null!!
        }

        override fun onBindViewHolder(
            holder: PlaylistViewHolder,
            position: Int,
        ) {
            if (holder is PlaylistViewHolder.PlaylistVH) {
                holder.itemView.findViewById<TextView>(R.id.playlist_title).text =
                    playlist!!.playlist.title

                holder.itemView.findViewById<CacheableImageView>(R.id.playlist_image)
                    .remoteSrc = playlist!!.playlist.icon

                holder.itemView.findViewById<RelativeLayout>(R.id.playlist_background_color)
                    .setBackgroundColor(
                        Color.parseColor(
                            playlist!!.playlist.color,
                        ),
                    )

                // The listener is removed before isChecked is set, so restoring the stored state
                // while binding does not call onDownloadChanged.
                holder.itemView.findViewById<Switch>(R.id.playlist_switch_download)
                    .setOnCheckedChangeListener(null)
                holder.itemView.findViewById<Switch>(R.id.playlist_switch_download).isChecked =
                    playlist!!.playlistState?.download ?: false

                holder.itemView.findViewById<Switch>(R.id.playlist_switch_download)
                    .setOnCheckedChangeListener { _, checked ->
                        onDownloadChanged(
                            checked,
                            holder.itemView.findViewById<Switch>(R.id.playlist_switch_download)
                        )
                    }

                // Builds a plain-text send intent holding a link that contains the playlist id,
                // and opens it through a chooser.
                holder.itemView.findViewById<LinearLayout>(R.id.btn_share_playlist)
                    .setOnClickListener {
                        val sendIntent: Intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
                            putExtra(
                                Intent.EXTRA_TEXT,
                                "https://share.audioapp.example/playlist/${playlist!!.playlist.idPlaylist}"
                            )
                        }

                        val shareIntent = Intent.createChooser(sendIntent, "Share URL")
                        holder.itemView.context.startActivity(shareIntent)
                    }

                holder.itemView.findViewById<Button>(R.id.btn_play_playlist).setOnClickListener {
                    onPlayClicked()
                }

                // Disabled when there are no audios, which keeps onPlayClicked from reading
                // audios[0] of an empty list.
                holder.itemView.findViewById<Button>(R.id.btn_play_playlist).isEnabled =
                    playlist?.audios?.size ?: 0 > 0
            } else if (holder is PlaylistViewHolder.AudioVH) {
                // Audio rows are shifted by one to make room for the header.
                val audioItem = playlist?.audios?.get(position - 1)

                holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view).apply {
                    val itemId = audioItem?.audio?.idAudio ?: 0
                    val playlistId = playlist?.playlist?.idPlaylist ?: 0

                    audio = audioItem
                    // A row is highlighted only when both the audio id and the playlist id match
                    // what the player reports, so the same audio in another playlist is not
                    // highlighted.
                    audioSelected =
                        idAudioPlaying == itemId &&
                            idPlaylistPlaying == playlistId
                    fragmentManager = this@PlaylistAdapter.fragmentManager
                    onMarkAudioNotPlayed = this@PlaylistAdapter.onMarkAudioNotPlayed
                    onMarkAudioPlayed = this@PlaylistAdapter.onMarkAudioPlayed
                    onAddToPlaylist = this@PlaylistAdapter.onAddToPlaylist
                    showDragButton = dragMode
                }
                // Reset first because holders are recycled; a holder bound earlier with the delete
                // long-click would otherwise keep it.
                holder.itemView.setOnLongClickListener {
                    false
                }
                holder.itemView.setOnClickListener {
                    onAudioClicked(audioItem!!.audio)
                }

                if (playlist!!.playlist.ownerId != 64L && !dragMode) {
                    holder.itemView.setOnLongClickListener {
                        onAudioLongClicked(audioItem!!.audio)
                        true
                    }
                }
            }
        }

        /**
         * A null playlist shows no rows at all, not even the header; otherwise the count is the
         * number of audios plus one for the header.
         */
        override fun getItemCount(): Int = if (playlist != null) playlist!!.audios.size + 1 else 0
    }
}
