/*
 * Shows the home playlists screen as one vertical list. Its rows are the user's own playlists, the
 * app's playlists, downloaded modules when there are any, and the last played audios; each
 * playlist or module row holds its own horizontal list. PlaylistsFragment feeds PlaylistsAdapter
 * from LiveData on the shared PlaylistsViewModel, and every adapter setter stores its value and
 * redraws the whole list. PlaylistsAdapter builds a PlaylistAdapter or ModulesAdapter for the
 * nested rows and sends each tap back through lambdas from the fragment, which navigate, call the
 * view model or send broadcasts. Adding an audio to playlists goes through a separate activity:
 * the audio is held in audioToPlaylist before launch and read back in the result callback
 * registered in onAttach.
 */
package br.com.bravenia.home.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.core.view.AudioView
import br.com.bravenia.core.view.ModuleView
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.PlaylistView
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.navigateIfAvailable
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showConfirmMessage
import br.com.bravenia.core.view.showMarkAudioPlanDialog
import br.com.bravenia.core.view.showPlaylistPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.PlaylistsViewModel
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import com.example.router.Router
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PlaylistsFragment : PersistenceViewFragment() {

    /**
     * The view model is scoped to the activity, so other fragments of the same activity that ask
     * for it share its state, such as selectedPlaylist.
     */
    internal val playlistsViewModel by sharedViewModel<PlaylistsViewModel>()
    /**
     * Set in onAttach and used by onAddToPlaylist; while it is null the safe call launches
     * nothing.
     */
    private var startForResult: ActivityResultLauncher<Intent>? = null
    /**
     * Created and registered in onAttach and unregistered in onDetach, so it only listens while
     * the fragment is attached.
     */
    private var openPlaylisteBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Holds the audio picked for "add to playlist" between launching SelectPlaylistsActivity and
     * receiving its result; the result callback force-unwraps it.
     */
    internal var audioToPlaylist: Audio? = null

    /**
     * The lambdas capture the fragment, so each one calls findNavController and requireContext
     * only when a row is tapped, not when the adapter is built.
     */
    private val adapter = PlaylistsAdapter(
        onSeeMorePlaylists = { title, ownerId ->
            val action = PlaylistsFragmentDirections.actionPlaylistsFragment2ToPlaylistsByOwnerFragment(title, ownerId)
            findNavController().navigate(action)
        },
        onAddPlaylist = {
            playlistsViewModel.clearSelectedFields()
            findNavController().navigate(R.id.action_playlistsFragment2_to_createPlaylistFragment)
        },
        onUserPlaylistLongPressed = { playlist ->
            SelectOptionsDialog(
                listOf(
                    SelectOption(R.drawable.ic_edit, "Editar") {
                        // Selected fields are cleared first so that only this playlist is carried
                        // into the create screen, which then acts as an editor.
                        playlistsViewModel.clearSelectedFields()
                        playlistsViewModel.selectedPlaylist = playlist
                        findNavController().navigate(R.id.action_playlistsFragment2_to_createPlaylistFragment)
                    },
                    SelectOption(R.drawable.ic_delete, "Excluir") {
                        // Deletion runs only after the user confirms, and the toast is shown from
                        // the view model's completion callback.
                        showConfirmMessage(message = "Deseja realmente excluir a playlist?") {
                            playlistsViewModel.deletePlaylist(playlist.playlist.idPlaylist) {
                                Toast.makeText(context, "Playlist excluida com sucesso!", Toast.LENGTH_LONG).show()
                            }
                        }
                    },
                )
            ).show(parentFragmentManager, "SELECT_OPTIONS")
        },
        onPlaylistClicked = { playlistId ->
            val action = PlaylistsFragmentDirections.actionPlaylistsFragment2ToPlaylistFragment(playlistId)
            findNavController().navigate(action)
        },
        onMarkAudioNotPlayed = { audio ->
            playlistsViewModel.isUserAccessGranted { isUserGranted ->
                if (isUserGranted) {
                    // The access check is asynchronous: a granted user gets the change and a
                    // toast, and anyone else gets the plan dialog, whose action opens the plans
                    // screen.
                    playlistsViewModel.markAudioNotPlayed(audio) {
                        Toast.makeText(requireContext(), "Audio marcado como não tocado!", Toast.LENGTH_LONG).show()
                    }
                } else if(isUserGranted.not()) {
                    showMarkAudioPlanDialog {
                        findNavController().navigate(R.id.plansFragment)
                    }
                }
            }
        },
        onMarkAudioPlayed = { audio ->
            playlistsViewModel.isUserAccessGranted { isUserGranted ->
                if (isUserGranted) {
                    // Same flow as marking not played, but it calls markAudioPlayed.
                    playlistsViewModel.markAudioPlayed(audio) {
                        Toast.makeText(requireContext(), "Audio marcado como tocado!", Toast.LENGTH_LONG).show()
                    }
                } else if(isUserGranted.not()) {
                    showMarkAudioPlanDialog {
                        findNavController().navigate(R.id.plansFragment)
                    }
                }
            }
        },
        onAddToPlaylist = { audio ->
            playlistsViewModel.isUserAccessGranted { isPaidUser ->
                when {
                    isPaidUser -> {
                        // The audio must be stored before the launch, because the activity result
                        // arrives in a separate callback that only has the returned playlist ids.
                        audioToPlaylist = audio
                        startForResult?.launch(Intent(activity, SelectPlaylistsActivity::class.java))
                    }

                    // Users without access see the playlist plan dialog instead of the picker.
                    isPaidUser.not() -> {
                        showPlaylistPlanDialog {
                            findNavController().navigate(R.id.plansFragment)
                        }
                    }
                }
            }
        },
        onAudioClicked = {
            val intent = Intent("action.play.module")
            intent.setPackage("br.com.bravenia.bravenia_android")
            val bundle = Bundle()
            bundle.putLong("MODULE_ID", it.idModuleAudio)
            bundle.putLong("AUDIO_ID", it.idAudio)
            intent.putExtras(bundle)
            activity?.sendBroadcast(intent)
        },
        onModuleClickListener = {
            val action = PlaylistsFragmentDirections.actionPlaylistsFragment2ToModuleFragment3(it.module.idModule)
            findNavController().navigate(action)
        },
        onMoreDownloadedModules = {
            findNavController().navigate(R.id.action_playlistsFragment2_to_downloadedModulesFragment)
        }
    )

    /**
     * Outer adapter for the screen. Its row layout comes only from the sizes of downloadedModules
     * and lastPlayedAudios. With 2 modules and 5 audios: 3 + 5 + 1 = 9 rows, where 2 is modules, 3
     * is the header and 4 to 8 are audios 0 to 4. With no modules: 2 + 6 = 8 rows, where 2 is the
     * header and 3 to 7 are audios.
     */
    class PlaylistsAdapter(
        private val onSeeMorePlaylists: (String, Long) -> Unit,
        private val onAddPlaylist: () -> Unit,
        private val onUserPlaylistLongPressed: (PlaylistWithDependencies) -> Unit,
        private val onPlaylistClicked: (Long) -> Unit,
        private val onMarkAudioNotPlayed: (audio: Audio) -> Unit,
        private val onMarkAudioPlayed: (audio: Audio) -> Unit,
        private val onAddToPlaylist: (audio: Audio) -> Unit,
        private val onAudioClicked: (audio: Audio) -> Unit,
        private val onModuleClickListener: (ModuleWithDependencies) -> Unit,
        private val onMoreDownloadedModules: () -> Unit,
    ) :
        RecyclerView.Adapter<PlaylistsAdapter.PlaylistsViewHolder>() {

        // The setter stores a copy sorted by idPlaylist, highest first, so ids 3, 10, 7 become 10,
        // 7, 3. A null value stays null.
        var userPlaylists: List<PlaylistWithDependencies>? = null
            set(value) {
                field = value?.sortedByDescending { it.playlist.idPlaylist }
                notifyDataSetChanged()
            }

        var braveNiaPlaylists: List<PlaylistWithDependencies>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var lastPlayedAudios: List<AudioWithDependencies>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        // Not used when the adapter builds rows; it is passed down to each AudioView when an audio
        // row is bound.
        var fragmentManager: FragmentManager? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var user: User? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var downloadedModules: List<ModuleWithDependencies>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        // Each holder type stands for one kind of row, and onBindViewHolder tells them apart with
        // a when on the sealed type.
        sealed class PlaylistsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            class UserPlaylistsViewHolder(view: View) : PlaylistsViewHolder(view)
            class BraveNiaPlaylistsViewHolder(view: View) : PlaylistsViewHolder(view)
            class AudiosHeaderViewHolder(view: View) : PlaylistsViewHolder(view)
            class AudioViewHolder(view: View) : PlaylistsViewHolder(view)
            class DownloadedModulesViewHolder(view: View) : PlaylistsViewHolder(view)
        }

        // The view types are the enum ordinals, so reordering the entries changes the ints
        // returned by getItemViewType, but both sides still agree because both read the ordinal.
        enum class ViewType {
            USER_PLAYLISTS,
            EM_AUDIO_PLAYLISTS,
            AUDIOS_HEADER,
            AUDIO,
            DOWNLOADED_MODULES
        }

        // Rows: user playlists, EmÁudio playlists, downloaded modules (only when present), audios header, audios
        override fun getItemViewType(position: Int) = when (position) {
            0 -> ViewType.USER_PLAYLISTS.ordinal
            1 -> ViewType.EM_AUDIO_PLAYLISTS.ordinal
            // Position 2 is the modules row only when there are modules; otherwise the header
            // moves up into it.
            2 -> when (!downloadedModules.isNullOrEmpty()) {
                true -> ViewType.DOWNLOADED_MODULES.ordinal
                false -> ViewType.AUDIOS_HEADER.ordinal
            }

            // Position 3 is the header only when the modules row took position 2; otherwise it is
            // already the first audio.
            3 -> when (!downloadedModules.isNullOrEmpty()) {
                true -> ViewType.AUDIOS_HEADER.ordinal
                false -> ViewType.AUDIO.ordinal
            }

            else -> ViewType.AUDIO.ordinal
        }

        // Both playlist row types inflate the same playlists_row_item layout; only the binding
        // differs.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistsViewHolder {
            return if (viewType == ViewType.USER_PLAYLISTS.ordinal) {
                PlaylistsViewHolder.UserPlaylistsViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.playlists_row_item, parent, false)
                )
            } else if (viewType == ViewType.EM_AUDIO_PLAYLISTS.ordinal) {
                PlaylistsViewHolder.BraveNiaPlaylistsViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.playlists_row_item, parent, false)
                )
            } else if (viewType == ViewType.AUDIOS_HEADER.ordinal) {
                PlaylistsViewHolder.AudiosHeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.last_played_audios_header_row_item, parent, false)
                )
            } else if (viewType == ViewType.AUDIO.ordinal) {
                PlaylistsViewHolder.AudioViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.search_audio_row_item, parent, false)
                )
            } else if (viewType == ViewType.DOWNLOADED_MODULES.ordinal) {
                PlaylistsViewHolder.DownloadedModulesViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.search_audio_row_downloaded_modules, parent, false)
                )
            } else {
                null!!
            }
        }

        // Nested RecyclerViews get a new LinearLayoutManager and a new adapter on every bind, so
        // each rebind after a setter's notifyDataSetChanged rebuilds the inner lists from the
        // current fields.
        override fun onBindViewHolder(holder: PlaylistsViewHolder, position: Int) {
            when (holder) {
                is PlaylistsViewHolder.UserPlaylistsViewHolder -> {
                    holder.itemView.findViewById<TextView>(R.id.playlists_title_text).text = "Minhas Listas"
                    holder.itemView.findViewById<RecyclerView>(R.id.playlists_recycler_view).layoutManager =
                        LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)

                    // The add tile and the long-press menu are turned on only for the user's own
                    // playlists.
                    holder.itemView.findViewById<RecyclerView>(R.id.playlists_recycler_view).adapter =
                        PlaylistAdapter(
                            playlists = userPlaylists,
                            showButtonAddPlaylist = true,
                            user = user,
                            onAddPlaylist = onAddPlaylist,
                            onUserPlaylistLongPressed = onUserPlaylistLongPressed,
                            onPlaylistClicked = onPlaylistClicked,
                        )
                    holder.itemView.findViewById<TextView>(R.id.btnSeeMorePlaylists).setOnClickListener {
                        onSeeMorePlaylists("Minhas Listas", userPlaylists!![0].playlist.ownerId)
                    }
                    // The "see more" button keeps its space while hidden with INVISIBLE, and it
                    // appears as soon as there is at least one playlist.
                    val userPlaylistSize = userPlaylists?.size ?: 0
                    if (userPlaylistSize > 0) {
                        holder.itemView.findViewById<TextView>(R.id.btnSeeMorePlaylists).visibility = View.VISIBLE
                    } else if (userPlaylistSize == 0) {
                        holder.itemView.findViewById<TextView>(R.id.btnSeeMorePlaylists).visibility = View.INVISIBLE
                    }
                }

                is PlaylistsViewHolder.BraveNiaPlaylistsViewHolder -> {

                    // This row passes no onAddPlaylist or long-press callback, so PlaylistAdapter
                    // shows neither the add tile nor the options menu for it.
                    holder.itemView.findViewById<TextView>(R.id.playlists_title_text).text = "Listas EmÁudio"
                    holder.itemView.findViewById<RecyclerView>(R.id.playlists_recycler_view).layoutManager =
                        LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)

                    holder.itemView.findViewById<RecyclerView>(R.id.playlists_recycler_view).adapter =
                        PlaylistAdapter(
                            playlists = braveNiaPlaylists,
                            onPlaylistClicked = onPlaylistClicked,
                            user = user,
                        )

                    holder.itemView.findViewById<TextView>(R.id.btnSeeMorePlaylists).setOnClickListener {
                        onSeeMorePlaylists("Listas EmÁudio", 64L)
                    }
                }

                is PlaylistsViewHolder.AudioViewHolder -> {
                    // Skips the fixed rows before the audios: 4 with a modules row, 3 without.
                    // With modules, position 6 reads lastPlayedAudios[2].
                    val audio = lastPlayedAudios?.get(position - if(!downloadedModules.isNullOrEmpty()) 4 else 3)
                    holder.itemView.findViewById<AudioView>(R.id.search_audio_view).audio = audio
                    holder.itemView.findViewById<AudioView>(R.id.search_audio_view).fragmentManager = fragmentManager
                    holder.itemView.findViewById<AudioView>(R.id.search_audio_view).onMarkAudioNotPlayed = onMarkAudioNotPlayed
                    holder.itemView.findViewById<AudioView>(R.id.search_audio_view).onMarkAudioPlayed = onMarkAudioPlayed
                    holder.itemView.findViewById<AudioView>(R.id.search_audio_view).onAddToPlaylist = onAddToPlaylist

                    // The tap plays the wrapped Audio through the fragment's onAudioClicked
                    // broadcast; the AudioView gets the mark and add callbacks for its own
                    // controls.
                    holder.itemView.setOnClickListener { onAudioClicked(audio!!.audio) }
                }

                is PlaylistsViewHolder.AudiosHeaderViewHolder -> {
                }

                is PlaylistsViewHolder.DownloadedModulesViewHolder -> {
                    holder.itemView.findViewById<RecyclerView>(R.id.downloaded_modules_recycler_view).layoutManager =
                        LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)

                    // This is bound only when getItemViewType saw a non-empty downloadedModules,
                    // so the list is not null here.
                    holder.itemView.findViewById<RecyclerView>(R.id.downloaded_modules_recycler_view).adapter =
                        ModulesAdapter(
                            downloadedModules!!,
                            onModuleClickListener,
                            user,
                        )

                    holder.itemView.findViewById<TextView>(R.id.btnSeeMoreDownloadedModules).setOnClickListener {
                        onMoreDownloadedModules()
                    }
                }
            }
        }

        // Two playlist rows always, plus one when there are modules, plus the header and one row
        // per audio when there are audios. Empty or null audios add nothing, not even the header.
        override fun getItemCount() = (if (!downloadedModules.isNullOrEmpty()) 3 else 2) + (if (!lastPlayedAudios.isNullOrEmpty()) (lastPlayedAudios?.size ?: 0) + 1 else 0)
    }

    /**
     * Inner horizontal adapter for one playlist row. When showButtonAddPlaylist is true, position
     * 0 is the add tile and every playlist moves one position right.
     */
    class PlaylistAdapter(
        playlists: List<PlaylistWithDependencies>?,
        showButtonAddPlaylist: Boolean = false,
        user: User? = null,
        private val onAddPlaylist: (() -> Unit)? = null,
        private val onUserPlaylistLongPressed: ((PlaylistWithDependencies) -> Unit)? = null,
        private val onPlaylistClicked: (playlistId: Long) -> Unit,
    ) :
        RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {

        private var showButtonAddPlaylist: Boolean = showButtonAddPlaylist
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        private var playlists: List<PlaylistWithDependencies>? = playlists
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        private var user: User? = user
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        sealed class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            class PlaylistVH(view: View) : PlaylistViewHolder(view)
            class AddPlaylistVH(view: View) : PlaylistViewHolder(view)
        }

        enum class ViewType {
            ADD_PLAYLIST,
            PLAYLIST
        }

        /**
         * Only position 0 can be the add tile, and only when the button is enabled.
         */
        override fun getItemViewType(position: Int) = when (position == 0 && showButtonAddPlaylist) {
            true -> ViewType.ADD_PLAYLIST.ordinal
            false -> ViewType.PLAYLIST.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
            return when (viewType) {
                ViewType.ADD_PLAYLIST.ordinal -> PlaylistViewHolder.AddPlaylistVH(
                    LayoutInflater.from(parent.context).inflate(R.layout.add_playlist_row_item, parent, false)
                )
                ViewType.PLAYLIST.ordinal -> PlaylistViewHolder.PlaylistVH(
                    LayoutInflater.from(parent.context).inflate(R.layout.playlist_row_item, parent, false)
                )
                else -> null!!
            }
        }

        override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
            when (holder) {
                is PlaylistViewHolder.PlaylistVH -> {
                    // With the add tile, position 2 binds playlists[1]; without it, position 2
                    // binds playlists[2].
                    val playlist = playlists?.get(if (showButtonAddPlaylist) position - 1 else position)
                    holder.itemView.findViewById<PlaylistView>(R.id.playlist_view).playlist = playlist?.playlist
                    holder.itemView.findViewById<PlaylistView>(R.id.playlist_view).user = user
                    // Clears any earlier long-click listener on the view before the optional one
                    // below is set. Returning false leaves the long press unhandled.
                    holder.itemView.setOnLongClickListener { false }
                    // Long press is handled only when a callback was given, which is the user's
                    // own list. The BraveNia row passes none.
                    if(onUserPlaylistLongPressed != null) {
                        holder.itemView.setOnLongClickListener {
                            onUserPlaylistLongPressed.invoke(playlist!!)
                            true
                        }
                    }
                    // The id is read from the playlist captured at bind time, not looked up again
                    // at click time.
                    holder.itemView.setOnClickListener { onPlaylistClicked(playlist!!.playlist.idPlaylist) }
                }

                is PlaylistViewHolder.AddPlaylistVH -> {
                    holder.itemView.setOnClickListener { onAddPlaylist?.invoke() }
                }
            }
        }

        /**
         * Three playlists with the add button give 4 items; null playlists with the button give 1,
         * just the add tile.
         */
        override fun getItemCount() = (playlists?.size ?: 0).let { size -> if(showButtonAddPlaylist) size + 1 else size }
    }

    /**
     * Inner horizontal adapter for downloaded modules. It has one view type and binds each module
     * and the current user into a ModuleView.
     */
    class ModulesAdapter(
        modules: List<ModuleWithDependencies>,
        onModuleClickListener: ((ModuleWithDependencies) -> Unit)? = null,
        user: User? = null,
    ) : RecyclerView.Adapter<ModulesAdapter.ModuleViewHolder>() {

        var modules: List<ModuleWithDependencies>? = modules
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var onModuleClickListener: ((ModuleWithDependencies) -> Unit)? = onModuleClickListener
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var user: User? = user
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
            return ModuleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.downloaded_module_row_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
            val module = modules?.get(position)
            holder.itemView.findViewById<ModuleView>(R.id.downloaded_module_view).module = module?.module
            holder.itemView.findViewById<ModuleView>(R.id.downloaded_module_view).user = user
            holder.itemView.setOnClickListener {
                // The module is looked up again by the bound position when tapped, so a list
                // replaced after binding changes which entry is passed. Nothing happens if there
                // is no listener.
                onModuleClickListener?.let { listener -> modules?.get(position)?.let { listener(it) } }
            }
        }

        override fun getItemCount() = modules?.size ?: 0
    }

    /**
     * Layout that the base fragment inflates for this screen.
     */
    override fun getResView(): Int = R.layout.fragment_playlists

    /**
     * Connects the outer adapter to the view and the view model, then starts the loads. The
     * observers are added before the get calls, so their results reach the adapter.
     */
    override fun onFragmentLoaded() {
        setupActionBar(
            title = "",
            showBackButton = false,
            image = R.drawable.ic_menu_logo,
            showMenuOverflow = true,
            onMenuOverflowClickListener = {
                context?.let { Router.goToProfileModule(it) }
            },
        )

        // Set before the adapter is attached, so audio rows bound from then on get a non-null
        // manager.
        adapter.fragmentManager = parentFragmentManager
        view!!.findViewById<RecyclerView>(R.id.playlists_list).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.playlists_list).adapter = adapter

        // All observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // not duplicated when the view is recreated.
        playlistsViewModel.error.observe(viewLifecycleOwner, errorObserver())
        playlistsViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
        playlistsViewModel.braveNiaPlaylists.observe(viewLifecycleOwner) { adapter.braveNiaPlaylists = it }
        playlistsViewModel.lastPlayedAudios.observe(viewLifecycleOwner) { adapter.lastPlayedAudios = it }
        playlistsViewModel.downloadedModules.observe(viewLifecycleOwner) { adapter.downloadedModules = it }
        playlistsViewModel.user.observe(viewLifecycleOwner) { adapter.user = it }
        playlistsViewModel.getPlaylists()
        playlistsViewModel.getLastPlayedAudios()
        playlistsViewModel.getDownloadedModules()
        playlistsViewModel.getUser()
    }

    override fun onAfterViewCreated() {
        // User playlists are observed here, apart from the other feeds that are wired in
        // onFragmentLoaded.
        playlistsViewModel.userPlaylists.observe(viewLifecycleOwner) { adapter.userPlaylists = it }
    }

    /**
     * Unregisters the receiver created in onAttach, keeping registration and removal paired with
     * attachment.
     */
    override fun onDetach() {
        super.onDetach()
        activity?.unregisterReceiver(openPlaylisteBroadcastReceiver)
    }

    /**
     * Both the broadcast receiver and the activity result launcher are set up when the fragment
     * attaches. registerForActivityResult has to be called before the fragment is started, which
     * onAttach satisfies.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        openPlaylisteBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The intent and its extras are force-unwrapped, so the receiver expects every
                // "action.open.playlist" broadcast to carry extras.
                val extras = intent!!.extras!!

                val playlistType = extras.getString("NOTIFICATION_ITEM_TYPE")
                val playlistId = intent.extras!!.getLong("NOTIFICATION_ITEM_ID")

                // Only items of type "PLAYLIST" open a screen; other types are ignored.
                if (playlistType == "PLAYLIST") {
                    val action = PlaylistsFragmentDirections.actionPlaylistsFragment2ToPlaylistFragment(playlistId)
                    navigateIfAvailable(action)
                }
            }
        }

        // Listens for requests to open a playlist, such as those coming from notifications, while
        // the fragment is attached.
        RegisterBroadcastUtils.registerReceiver(activity, openPlaylisteBroadcastReceiver, IntentFilter("action.open.playlist"))

        startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen playlist ids as a serializable ArrayList<Long>.
                // The audio stored earlier in audioToPlaylist is added to each of those playlists.
                val playlistIds = result.data?.getSerializableExtra("PLAYLISTS_IDS") as ArrayList<Long>
                playlistsViewModel.addAudio(audioToPlaylist!!, playlistIds) {
                    Toast.makeText(context, "Audio adicionado com sucesso!", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }
}
