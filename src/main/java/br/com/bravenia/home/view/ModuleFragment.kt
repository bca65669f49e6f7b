/*
 * Shows one module as a list: a header row with the module's details and actions, then one row per
 * audio. The nested adapter only renders rows and hands every user action back to the fragment
 * through the function references passed to its constructor. Those handlers ask ModuleViewModel,
 * through callbacks, whether the user has access or is an advertisement user, then broadcast a
 * play request, toggle the download or open the playlist picker. Pending playlist audio ids sit in
 * audiosToPlaylist until the picker returns to the launcher registered in onAttach. Broadcast
 * receivers that live from onAttach to onDetach refresh the module and the player state, and
 * observers in onViewCreated push that state into the adapter's properties.
 */
package br.com.bravenia.home.view

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.core.view.AudioView
import br.com.bravenia.core.view.RoundedCacheableImageView
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showDownloadPlanDialog
import br.com.bravenia.core.view.showMarkAudioPlanDialog
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.core.view.showPlaylistPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.ModuleViewModel
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Binds the module screen: onAttach sets up the picker launcher and receivers, onViewCreated wires
 * the list and observers and starts the module load, and the adapter's callbacks land in the
 * handler methods below.
 */
class ModuleFragment : Fragment() {
    /**
     * Injected by Koin; every access check, download, mark and playlist action below goes through
     * this view model's callbacks.
     */
    internal val moduleViewModel: ModuleViewModel by viewModel()
    internal var planAlertDialog: AlertDialog? = null

    /**
     * Navigation arguments: moduleId selects which module is loaded and reloaded, and a trackId
     * above zero asks for that audio to start once the module has loaded.
     */
    internal val args by navArgs<ModuleFragmentArgs>()

    /**
     * Built when the fragment is constructed, so the bound method references point at this
     * fragment for its whole life, across view recreation.
     */
    internal val adapter = ModuleAdapter(
        onMarkAudioNotPlayed = ::onMarkAudioNotPlayed,
        onMarkAudioPlayed = ::onMarkAudioPlayed,
        onAddToPlaylist = ::onAddToPlaylist,
        onSelectModeChanged = ::onSelectModeChanged,
        onPlayClicked = ::onPlayClicked,
        onAudioClicked = ::onAudioClicked,
        onDownloadChange = ::onDownloadChanged,
        onShowPlanDialog = ::onShowDialog,
        onOpenLink = ::onOpenLink
    )
    /**
     * Audio ids waiting to be added to playlists; filled by a single add or by multi-select, read
     * and cleared when the picker result comes back.
     */
    internal var audiosToPlaylist = mutableListOf<Long>()
    /**
     * Null until onAttach registers it, so launches made before then are skipped by the safe call.
     */
    private var startForResult: ActivityResultLauncher<Intent>? = null

    /**
     * Opens the link in whatever app handles ACTION_VIEW; nothing happens when the fragment is
     * detached, because activity is then null.
     */
    internal fun onOpenLink(link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        activity?.startActivity(intent)
    }

    /**
     * The token arrives by callback; a null token opens nothing, otherwise it is placed in the
     * path of the plans login page, which is opened through ACTION_VIEW.
     */
    internal fun onShowDialog() {
        moduleViewModel.getJwtToken {
            it?.let {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://plans.listenapp.example/app/login/$it?utm_source=app_outros")
                )
                context?.startActivity(intent)
            }
        }
    }

    /**
     * With download access the choice goes straight to downloadModule, on or off. Without access,
     * only turning the switch on is refused: the switch is reset and the plan dialog shown.
     * Resetting the switch fires its listener again with false, which reaches this method with
     * download false and, still without access, does nothing further.
     */
    internal fun onDownloadChanged(download: Boolean, s: Switch) {
        moduleViewModel.isDownloadAccessGranted(callback = {
            if (it) {
                moduleViewModel.downloadModule(download)
            } else if (download) {
                s.isChecked = false
                showDownloadPlanDialog { onShowDialog() }
            }
        })
    }

    /**
     * Advertisement users play the module's first audio directly. Everyone else is refused when
     * the module has no audios and otherwise goes through isAccessGranted. Traced through, each
     * branch then sends the first audio: with access the filter keeps every audio, so audios[0] is
     * the first; without access it keeps none and the fallback uses audios[0]. adapter.module must
     * be set, which holds because the play button sits in the header row, and that row exists only
     * once a module is loaded.
     */
    internal fun onPlayClicked() {
        moduleViewModel.isUserAdvertisement(callback = {
            if (it) {
                if (adapter.module!!.audios.isNotEmpty()) {
                    // The player listens for this action elsewhere in the app; setPackage limits
                    // delivery to receivers in that package.
                    val intent = Intent("action.play.module")
                    intent.setPackage("br.com.bravenia.bravenia_android")
                    val bundle = Bundle()
                    bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                    bundle.putLong("AUDIO_ID", adapter.module!!.audios[0].audio.idAudio)
                    intent.putExtras(bundle)
                    activity?.sendBroadcast(intent)
                } else {
                    // An empty audio list is reported as being offline, since the audios only
                    // appear after the module content has been downloaded.
                    showMessage("Você está desconectado! Conecte-se para baixar o conteúdo do módulo antes de ouvir.")
                }
            } else if (adapter.module!!.audios.isEmpty()) {
                showMessage("Você está desconectado! Conecte-se para baixar o conteúdo do módulo antes de ouvir.")
            } else {
                // The intent and bundle are built inside the callback, so a broadcast goes out
                // only after the access answer arrives.
                moduleViewModel.isAccessGranted(callback = { accessGranted ->
                    val intent = Intent("action.play.module")
                    intent.setPackage("br.com.bravenia.bravenia_android")
                    val bundle = Bundle()
                    if (accessGranted) {
                        if (adapter.module!!.module.free) {
                            bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                            bundle.putLong("AUDIO_ID", adapter.module!!.audios[0].audio.idAudio)
                        } else {
                            // Audio has no per-user state in this data model, so an audio counts
                            // as unlocked exactly when the user has access to the module.
                            val audios =
                                adapter.module!!.audios.filter { me -> accessGranted }
                            if (audios.isNotEmpty()) {
                                bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                bundle.putLong("AUDIO_ID", audios[0].audio.idAudio)
                            } else {
                                bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                bundle.putLong("AUDIO_ID", adapter.module!!.audios[0].audio.idAudio)
                            }
                        }
                    } else {
                        if (adapter.module!!.module.free) {
                            bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                            bundle.putLong("AUDIO_ID", adapter.module!!.audios[0].audio.idAudio)
                        } else {
                            val audios =
                                adapter.module!!.audios.filter { me -> accessGranted }
                            if (audios.isNotEmpty()) {
                                bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                val firstAudios =
                                    adapter.module!!.audios.filter { me -> accessGranted }
                                bundle.putLong("AUDIO_ID", firstAudios[0].audio.idAudio)
                            } else {
                                bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                bundle.putLong("AUDIO_ID", adapter.module!!.audios[0].audio.idAudio)
                            }
                        }
                    }
                    intent.putExtras(bundle)
                    activity?.sendBroadcast(intent)
                })
            }
        })
    }

    /**
     * Advertisement users play the tapped audio as is. Otherwise a free module also plays the
     * tapped audio. For a paid module with access, the filter keeps every audio, the tapped id is
     * found among them, and the tapped audio plays. Without access, the filter is empty and the
     * module's first audio plays instead. For example, tapping the third audio of a paid module
     * without access broadcasts the first audio's id.
     */
    internal fun onAudioClicked(audio: Audio) {
        moduleViewModel.isUserAdvertisement(callback = {
            if (it) {
                val intent = Intent("action.play.module")
                intent.setPackage("br.com.bravenia.bravenia_android")
                val bundle = Bundle()
                bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                bundle.putLong("AUDIO_ID", audio.idAudio)
                intent.putExtras(bundle)
                activity?.sendBroadcast(intent)
            } else {
                moduleViewModel.isAccessGranted(callback = { accessGranted ->
                    val intent = Intent("action.play.module")
                    intent.setPackage("br.com.bravenia.bravenia_android")
                    val bundle = Bundle()
                    if (accessGranted) {
                        if (adapter.module!!.module.free) {
                            bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                            bundle.putLong("AUDIO_ID", audio.idAudio)
                        } else {
                            val audios =
                                adapter.module!!.audios.filter { me -> accessGranted }
                            if (audios.isNotEmpty()) {
                                // Checks whether the tapped audio is among the kept audios by
                                // comparing ids, not object identity.
                                if (audios.filter { me -> me.audio.idAudio == audio.idAudio }
                                    .isNotEmpty()) {
                                    bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                    bundle.putLong("AUDIO_ID", audio.idAudio)
                                } else {
                                    bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                    bundle.putLong("AUDIO_ID", audios[0].audio.idAudio)
                                }
                            } else {
                                bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                bundle.putLong("AUDIO_ID", adapter.module!!.audios[0].audio.idAudio)
                            }
                        }
                    } else {
                        if (adapter.module!!.module.free) {
                            bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                            bundle.putLong("AUDIO_ID", audio.idAudio)
                        } else {
                            val audios =
                                adapter.module!!.audios.filter { me -> accessGranted }
                            if (audios.isNotEmpty()) {
                                if (audios.filter { me -> me.audio.idAudio == audio.idAudio }
                                    .isNotEmpty()) {
                                    bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                    bundle.putLong("AUDIO_ID", audio.idAudio)
                                } else {
                                    bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                    val firstAudios =
                                        adapter.module!!.audios.filter { me -> accessGranted }
                                    bundle.putLong("AUDIO_ID", firstAudios[0].audio.idAudio)
                                }
                            } else {
                                bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                                bundle.putLong("AUDIO_ID", adapter.module!!.audios[0].audio.idAudio)
                            }
                        }
                    }
                    intent.putExtras(bundle)
                    activity?.sendBroadcast(intent)
                })
            }
        })
    }

    /**
     * The adapter's selectMode setter calls this, so the bar with the multi-select buttons appears
     * and hides together with select mode. requireView throws if the view has already been
     * destroyed.
     */
    internal fun onSelectModeChanged(selectMode: Boolean) {
        if (selectMode) {
            requireView().findViewById<LinearLayout>(R.id.layout_select_buttons)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_select_buttons)
                .visibility = View.GONE
        }
    }

    /**
     * A single add replaces whatever was pending, so only this audio goes to the picked playlists.
     * Without access the playlist plan dialog appears and nothing is queued.
     */
    internal fun onAddToPlaylist(audio: Audio) {
        moduleViewModel.isUserAccessGranted(callback = {
            if (it) {
                audiosToPlaylist.clear()
                audiosToPlaylist.add(audio.idAudio)
                startForResult?.launch(Intent(activity, SelectPlaylistsActivity::class.java))
            } else {
                showPlaylistPlanDialog { onShowDialog() }
            }
        })
    }

    /**
     * After the mark, getDbModule runs with the screen's module id. The progress receiver uses the
     * same call, and it brings the rows up to date.
     */
    internal fun onMarkAudioNotPlayed(audio: Audio) {
        moduleViewModel.isUserAccessGranted(callback = {
            if (it) {
                moduleViewModel.markAudioNotPlayed(audio) {
                    moduleViewModel.getDbModule(args.moduleId)
                }
            } else {
                showMarkAudioPlanDialog { onShowDialog() }
            }
        })
    }

    /**
     * Same flow as onMarkAudioNotPlayed, with markAudioPlayed; without access the same plan dialog
     * is shown.
     */
    internal fun onMarkAudioPlayed(audio: Audio) {
        moduleViewModel.isUserAccessGranted(callback = {
            if (it) {
                moduleViewModel.markAudioPlayed(audio) {
                    moduleViewModel.getDbModule(args.moduleId)
                }
            } else {
                showMarkAudioPlanDialog { onShowDialog() }
            }
        })
    }

    /**
     * registerForActivityResult must be called before the fragment reaches STARTED, so registering
     * here keeps the launcher ready for any later launch. Receivers are registered here too and
     * removed in onDetach, so they live as long as the attachment rather than the view.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        startForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen playlist ids as a list under PLAYLISTS_IDS. Each
                // pending audio is added to all of them.
                moduleViewModel.isAccessGranted(callback = { accessGranted ->
                    if (accessGranted) {
                        // Access is checked again when the result arrives, so the list is dropped
                        // if access is not granted. It then stays in audiosToPlaylist until the
                        // next add or select replaces it.
                        moduleViewModel.addAudio(
                            audiosToPlaylist.toList(),
                            result.data?.getSerializableExtra("PLAYLISTS_IDS") as ArrayList<Long>,
                            OnAttachPlaylistAdded(this)
                        )
                        // The view model got its own copy of the ids, so clearing here only makes
                        // the next picker launch start from a fresh selection.
                        audiosToPlaylist.clear()
                    }
                })
            }
        }
        registerBroadcasts()
    }

    /**
     * Removes the receivers before detaching, while activity is still available to unregister them
     * from.
     */
    override fun onDetach() {
        unregisterBroadcast()
        super.onDetach()
    }

    /**
     * Receives the audio-changed broadcast; kept in a field so the same instance can be
     * unregistered.
     */
    private var audioChangedBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Receives the progress-changed broadcast; kept in a field for unregistering.
     */
    private var progressChangedBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Any receivers from an earlier attach are unregistered first, so a repeated attach does not
     * leave two receivers for the same action. Exceptions are caught and printed, which covers the
     * first attach, when nothing is registered yet.
     */
    private fun registerBroadcasts() {
        try {
            activity?.unregisterReceiver(audioChangedBroadcastReceiver)
            activity?.unregisterReceiver(progressChangedBroadcastReceiver)
        } catch (e: Exception) {
            print(e)
        }
        // An audio change re-reads the player config; its observer then updates which row is
        // highlighted as playing.
        audioChangedBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, intent: Intent?) {
                moduleViewModel.getPlayerConfig()
            }
        }

        // A progress change reloads the module by moduleId, so the progress values in the rows are
        // refreshed.
        progressChangedBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, intent: Intent?) {
                moduleViewModel.getDbModule(args.moduleId)
            }
        }

        RegisterBroadcastUtils.registerReceiver(
            activity,
            audioChangedBroadcastReceiver,
            IntentFilter("action.audio.changed")
        )

        RegisterBroadcastUtils.registerReceiver(
            activity,
            progressChangedBroadcastReceiver,
            IntentFilter("action.progress.changed")
        )
    }

    private fun unregisterBroadcast() {
        activity?.unregisterReceiver(audioChangedBroadcastReceiver)
        activity?.unregisterReceiver(progressChangedBroadcastReceiver)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_module, container, false)
    }

    /**
     * Returns the status bar to black_1 after onViewCreated set it to black_3 for this screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.black_1, null)
    }

    /**
     * The list and observers are set up before getModule runs, so the first module value reaches
     * an adapter that is already attached. The status bar color matches the black_3 action bar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.black_3, null)
        adapter.fragmentManager = parentFragmentManager
        requireView().findViewById<RecyclerView>(R.id.module_recycler_view).layoutManager =
            LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.module_recycler_view).adapter = adapter
        moduleViewModel.error.observe(viewLifecycleOwner, errorObserver())
        moduleViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
        // Null values are skipped, so the list keeps the last module it showed.
        moduleViewModel.module.observe(viewLifecycleOwner) { moduleWhitDependencies ->
            if (moduleWhitDependencies != null) {
                // The action bar gets the course title only when the module has a course;
                // otherwise it is left unchanged.
                moduleWhitDependencies.course?.let {
                    setupActionBar(
                        it.course.title,
                        colorResId = R.color.black_3
                    )
                }
                // Users with access see the description collapsed, and users without access see it
                // in full. Each setter causes a full rebind.
                moduleViewModel.isUserAccessGranted(callback = {
                    adapter.userAccessGranted = it
                    adapter.readMore = !it
                })
                adapter.module = moduleWhitDependencies
            }
        }
        // With no player config, both ids become -1, so no row matches and nothing is highlighted.
        moduleViewModel.playerConfig.observe(viewLifecycleOwner, {
            adapter.idAudioPlaying = it?.audioId ?: -1L
            adapter.idModulePlaying = it?.moduleId ?: -1L
        })
        // Once the module has loaded, a module stored as downloaded gets its audios downloaded
        // again. A deep-linked trackId is then handled: advertisement users play it at once, and
        // everyone else goes through isAccessGranted with PlanAlertListener.
        moduleViewModel.getModule(args.moduleId, callback = {
            if (it?.moduleState?.download == true) {
                moduleViewModel.downloadAudios()
            }
            if (args.trackId > 0) {
                moduleViewModel.isUserAdvertisement(callback = {
                    if (it) {
                        val intent = Intent("action.play.module")
                        intent.setPackage("br.com.bravenia.bravenia_android")
                        val bundle = Bundle()
                        // adapter.module must already have been set by the module observer when
                        // this callback runs, or the !! throws.
                        bundle.putLong("MODULE_ID", adapter.module!!.module.idModule)
                        bundle.putLong("AUDIO_ID", args.trackId)
                        intent.putExtras(bundle)
                        activity?.sendBroadcast(intent)
                    } else {
                        moduleViewModel.isAccessGranted(PlanAlertListener(this))
                    }
                })
            }
        })
        // Loads the player state once up front, so the playing row is highlighted before any
        // audio-changed broadcast arrives.
        moduleViewModel.getPlayerConfig()
        // Cancelling clears the selection and leaves select mode, which hides the button bar
        // through onSelectModeChanged. The full rebind then removes the selection colors.
        view.findViewById<Button>(R.id.btn_cancel_select_audios).setOnClickListener {
            adapter.selectedAudios.clear()
            adapter.selectMode = false
            adapter.notifyDataSetChanged()
        }
        view.findViewById<Button>(R.id.btn_select_audios).setOnClickListener {
            // The multi-select ids replace the pending list and are consumed when the picker
            // returns.
            audiosToPlaylist.clear()
            audiosToPlaylist.addAll(adapter.selectedAudios)
            startForResult?.launch(Intent(activity, SelectPlaylistsActivity::class.java))
        }
    }

    /**
     * Position 0 is the header, and position n is the audio at index n-1 of module.audios. The
     * setters below rebind everything on each change, except selectMode, whose setter only reports
     * to the fragment, so code that changes selectMode or selectedAudios calls
     * notifyDataSetChanged itself.
     */
    class ModuleAdapter(
        private val onMarkAudioNotPlayed: (Audio) -> Unit,
        private val onMarkAudioPlayed: (Audio) -> Unit,
        private val onAddToPlaylist: (Audio) -> Unit,
        private val onSelectModeChanged: (Boolean) -> Unit,
        private val onPlayClicked: () -> Unit,
        private val onAudioClicked: (Audio) -> Unit,
        private val onDownloadChange: (Boolean, Switch) -> Unit,
        private val onShowPlanDialog: () -> Unit,
        private val onOpenLink: (String) -> Unit
    ) :
        RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder>() {
        /**
         * Handed to every AudioView on bind; setting it rebinds so rows already on screen receive
         * it.
         */
        var fragmentManager: FragmentManager? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        /**
         * The single source for all rows; replacing it rebinds the header and every audio row.
         */
        var module: ModuleWithDependencies? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        /**
         * True shows the full description; tapping the description flips it.
         */
        var readMore = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        /**
         * When true, row taps toggle selection instead of playing; set by long press, and cleared
         * when the last selection is removed or cancel is pressed.
         */
        var selectMode = false
            set(value) {
                field = value
                onSelectModeChanged(value)
            }
        /**
         * Gates multi-select: a long press enters select mode only when this is true.
         */
        var userAccessGranted = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        /**
         * Selected audio ids. Add paths check contains first, so each id appears at most once,
         * which the select-all size comparison relies on.
         */
        var selectedAudios = mutableListOf<Long>()
        /**
         * Together with idModulePlaying, identifies the playing row; -1 means nothing is playing.
         */
        var idAudioPlaying = -1L
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var idModulePlaying = -1L
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * The ordinals serve as the view type ints: MODULE is 0 and AUDIO is 1.
         */
        enum class ViewType {
            MODULE, AUDIO,
        }

        sealed class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            class ModuleVH(view: View) : ModuleViewHolder(view)
            class AudioVH(view: View) : ModuleViewHolder(view)
        }

        /**
         * Only position 0 is a header; every other position is an audio row.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                ViewType.MODULE.ordinal
            } else {
                ViewType.AUDIO.ordinal
            }
        }

        /**
         * Inflates the header or audio layout by view type; the else branch is never reached,
         * because getItemViewType returns only the two ordinals, and if it were, null!! would
         * throw.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ModuleViewHolder = when (viewType) {
            ViewType.MODULE.ordinal -> {
                ModuleViewHolder.ModuleVH(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.module_header_row_item,
                        parent,
                        false
                    )
                )
            }
            ViewType.AUDIO.ordinal -> {
                ModuleViewHolder.AudioVH(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.module_audio_row_item,
                        parent,
                        false
                    )
                )
            }
            else -> {
                null!!
            }
        }

        /**
         * Recycled holders keep their old state, so every view is set on each bind, including
         * visibility and listeners.
         */
        override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
            if (holder is ModuleViewHolder.ModuleVH) {
                // Color.parseColor needs a valid color string here; a null or malformed module
                // color throws during bind.
                holder.itemView.findViewById<RelativeLayout>(R.id.module_author_back_color_1).background.setTint(
                    Color.parseColor(module?.module?.color)
                )
                holder.itemView.findViewById<RelativeLayout>(R.id.module_author_back_color_2).background.setTint(
                    Color.parseColor(module?.module?.color)
                )
                holder.itemView.findViewById<RoundedCacheableImageView>(R.id.module_author_image)
                    .remoteSrc = module?.course?.author?.image
                holder.itemView.findViewById<TextView>(R.id.module_author_name).text =
                    module?.course?.author?.name
                holder.itemView.findViewById<TextView>(R.id.module_title).text =
                    module?.module?.name
                holder.itemView.findViewById<TextView>(R.id.module_name).text =
                    module?.module?.title
                // The last bind's listener goes first, so showing the stored state is not taken for a tap.
                holder.itemView.findViewById<Switch>(R.id.switch_module_download).setOnCheckedChangeListener(null)
                holder.itemView.findViewById<Switch>(R.id.switch_module_download).isChecked =
                    module?.moduleState?.download ?: false
                // Each of the four links is shown only when it is non-null and non-empty, and
                // explicitly hidden otherwise, so a recycled header never shows a stale link. The
                // click listener reads module when tapped, not when bound.
                if (module?.module?.link1 != null && (module?.module?.link1 ?: "").isNotEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.module_link_1).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.module_link_1).text =
                        module?.module?.link1 ?: ""
                    holder.itemView.findViewById<TextView>(R.id.module_link_1).setOnClickListener {
                        onOpenLink(
                            module?.module?.link1 ?: ""
                        )
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.module_link_1).visibility =
                        View.GONE
                }
                if (module?.module?.link2 != null && (module?.module?.link2 ?: "").isNotEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.module_link_2).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.module_link_2).text =
                        module?.module?.link2 ?: ""
                    holder.itemView.findViewById<TextView>(R.id.module_link_2).setOnClickListener {
                        onOpenLink(
                            module?.module?.link2 ?: ""
                        )
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.module_link_2).visibility =
                        View.GONE
                }
                if (module?.module?.link3 != null && (module?.module?.link3 ?: "").isNotEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.module_link_3).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.module_link_3).text =
                        module?.module?.link3 ?: ""
                    holder.itemView.findViewById<TextView>(R.id.module_link_3).setOnClickListener {
                        onOpenLink(
                            module?.module?.link3 ?: ""
                        )
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.module_link_3).visibility =
                        View.GONE
                }
                if (module?.module?.link4 != null && (module?.module?.link4 ?: "").isNotEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.module_link_4).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.module_link_4).text =
                        module?.module?.link4 ?: ""
                    holder.itemView.findViewById<TextView>(R.id.module_link_4).setOnClickListener {
                        onOpenLink(
                            module?.module?.link4 ?: ""
                        )
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.module_link_4).visibility =
                        View.GONE
                }
                // Attached after the stored state is set, so only a user toggle reaches
                // onDownloadChange; the switch itself is passed so the handler can reset it.
                holder.itemView.findViewById<Switch>(R.id.switch_module_download)
                    .setOnCheckedChangeListener { _, isChecked ->
                        onDownloadChange(
                            isChecked,
                            holder.itemView.findViewById<Switch>(R.id.switch_module_download)
                        )
                    }
                holder.itemView.findViewById<Button>(R.id.btnModulePlay).setOnClickListener {
                    onPlayClicked()
                }
                // Shares plain text with the module title and its id through the system chooser.
                holder.itemView.findViewById<LinearLayout>(R.id.btn_share_module)
                    .setOnClickListener {
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain"
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
                        sharingIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "Achei o conteúdo desse módulo importante, escute também: ${module?.module?.title}\nhttps://share.audioapp.example/module/${module?.module?.idModule}"
                        )
                        holder.itemView.context.startActivity(
                            Intent.createChooser(
                                sharingIntent,
                                "Share URL"
                            )
                        )
                    }
                // The select-all control is shown only in select mode; the rebinds that follow
                // selection changes keep it in step.
                if (selectMode) {
                    holder.itemView.findViewById<TextView>(R.id.btn_select_all).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.btn_select_all).visibility =
                        View.GONE
                }
                // Toggles by count: when every audio is selected, it clears all, and otherwise it
                // replaces the selection with all ids. For example, with 5 audios and 3 selected
                // it selects all 5, and a second press clears them. Clearing does not leave select
                // mode.
                holder.itemView.findViewById<TextView>(R.id.btn_select_all).setOnClickListener {
                    print(selectedAudios)
                    print(module!!.audios)

                    if (selectedAudios.size == module!!.audios.size) {
                        selectedAudios.clear()
                    } else {
                        selectedAudios.clear()
                        selectedAudios.addAll(
                            module!!.audios.map {
                                it.audio.idAudio
                            }.toMutableList()
                        )
                    }
                    notifyDataSetChanged()
                }
                // The blue span starts at length minus 14, the length of the " ... Ler menos"
                // suffix, so only that trailing marker is colored.
                if (readMore) {
                    val str =
                        SpannableString("${module?.module?.description} ... Ler menos")
                    str.setSpan(
                        ForegroundColorSpan(Color.parseColor("#3C87C0")),
                        str.length - 14,
                        str.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.itemView.findViewById<TextView>(R.id.module_description).text = str
                } else {
                    // Collapsed text shows only the first 12% of the description
                    val str =
                        SpannableString(
                            "${
                                module?.module?.description?.substring(
                                    0,
                                    ((module?.module?.description?.length ?: 0) * 0.12).toInt()
                                )
                            } ... Ler mais"
                        )
                    // Here the suffix " ... Ler mais" is 13 characters, hence length minus 13. For
                    // example, a 250-character description keeps 30 characters, since 250 × 0.12 =
                    // 30.
                    str.setSpan(
                        ForegroundColorSpan(Color.parseColor("#3C87C0")),
                        str.length - 13,
                        str.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.itemView.findViewById<TextView>(R.id.module_description).text = str
                }
                // The readMore setter rebinds, so the text switches between full and collapsed on
                // each tap.
                holder.itemView.findViewById<TextView>(R.id.module_description).setOnClickListener {
                    readMore = !readMore
                }
            } else if (holder is ModuleViewHolder.AudioVH) {
                // position - 1 skips the header; for example, adapter position 1 shows audios[0].
                val audio = module?.audios?.get(position - 1)
                holder.itemView.findViewById<AudioView>(R.id.module_audio_view).audio = audio
                holder.itemView.findViewById<AudioView>(R.id.module_audio_view)
                    .showProgress = true
                // -2 keeps missing data from matching the -1 "nothing playing" value
                holder.itemView.findViewById<AudioView>(R.id.module_audio_view)
                    .audioSelected =
                        idAudioPlaying == (audio?.audio?.idAudio
                            ?: -2L) && idModulePlaying == (module?.module?.idModule ?: -2L)
                // Each AudioView gets the fragment manager and the three mark and playlist
                // callbacks, so actions raised inside the row reach the fragment handlers.
                holder.itemView.findViewById<AudioView>(R.id.module_audio_view)
                    .fragmentManager = fragmentManager
                holder.itemView.findViewById<AudioView>(R.id.module_audio_view)
                    .onMarkAudioNotPlayed = onMarkAudioNotPlayed
                holder.itemView.findViewById<AudioView>(R.id.module_audio_view)
                    .onMarkAudioPlayed = onMarkAudioPlayed
                holder.itemView.findViewById<AudioView>(R.id.module_audio_view)
                    .onAddToPlaylist = onAddToPlaylist
                // Selected rows get orange_3 and the rest black_1; the !! holds because audio rows
                // exist only while module is set.
                if (selectedAudios.contains(audio!!.audio.idAudio)) {
                    holder.itemView.findViewById<AudioView>(R.id.module_audio_view)
                        .backColor = R.color.orange_3
                } else {
                    holder.itemView.findViewById<AudioView>(R.id.module_audio_view)
                        .backColor = R.color.black_1
                }
                // A long press enters select mode and selects this row, but only for users with
                // access; others see the playlist plan dialog. Returning true consumes the press,
                // so the click listener does not also fire.
                holder.itemView.setOnLongClickListener {
                    if (userAccessGranted) {
                        selectMode = true
                        if (!selectedAudios.contains(audio.audio.idAudio)) {
                            selectedAudios.add(audio.audio.idAudio)
                        }
                        notifyDataSetChanged()
                    } else {
                        holder.itemView.showPlaylistPlanDialog(onShowPlanDialog)
                    }
                    true
                }
                // In select mode a tap toggles this row. Removing the last selected id leaves
                // select mode, which also hides the button bar. Outside select mode the tap goes
                // to the fragment's play handler.
                holder.itemView.setOnClickListener {
                    if (selectMode) {
                        if (selectedAudios.contains(audio.audio.idAudio)) {
                            selectedAudios.remove(audio.audio.idAudio)
                            if (selectedAudios.size == 0) {
                                selectMode = false
                            }
                        } else {
                            selectedAudios.add(audio.audio.idAudio)
                        }
                        notifyDataSetChanged()
                    } else {
                        onAudioClicked(audio.audio)
                    }
                }
            }
        }

        /**
         * One header plus one row per audio; for example, 4 audios give 5 items. With no module,
         * even the header is absent.
         */
        override fun getItemCount(): Int = if (module != null) module!!.audios.size + 1 else 0
    }
}
