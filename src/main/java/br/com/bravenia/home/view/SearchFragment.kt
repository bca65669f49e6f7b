/*
 * Shows a search screen that lists matching courses, modules and audios, and turns taps on those
 * rows into navigation, progress changes or playlist additions. The fragment sends the query text
 * to SearchViewModel and observes its search LiveData. Each result goes to SearchAdapter, which
 * flattens it into typed rows; all modules share one row that holds a horizontal ModulesAdapter.
 * Row callbacks come back to the fragment's handlers, and most of those first ask the view model
 * whether access is granted. A denied user sees a plan dialog that leads to the profile module.
 */
package br.com.bravenia.home.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.hideKeyboard
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.openKeyboard
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showMarkAudioPlanDialog
import br.com.bravenia.core.view.showPlaylistPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.SearchViewModel
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.Search
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import com.example.router.Router
import kotlinx.android.synthetic.main.fragment_search.view.*
import kotlinx.android.synthetic.main.search_audio_row_item.view.*
import kotlinx.android.synthetic.main.search_course_row_item.view.*
import kotlinx.android.synthetic.main.search_module_row_item.view.*
import kotlinx.android.synthetic.main.search_modules_row_item.view.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : Fragment() {

	/**
	 * Shared by the observers, the row handlers and the playlist result callback, so every action
	 * and re-search goes through the same view model instance.
	 */
	internal val searchViewModel by viewModel<SearchViewModel>()
	/**
	 * Built with method references to this fragment's handlers, so every row interaction inside
	 * the adapter lands back in the handlers below.
	 */
	private val adapter = SearchAdapter(
		::onModuleClicked, ::onModuleLongClicked, ::onMarkAudioNotPlayed,
		::onMarkAudioPlayed, ::onAddToPlaylist, ::onAudioClicked,
		::onCourseClickListener, ::onModuleClickListener, ::onModuleLongClickListener
	)
	/**
	 * Holds the audio picked in onAddToPlaylist until the playlist screen returns; the result
	 * callback reads it with !!, so it must be set before the launch.
	 */
	internal var audioToPlaylist: Audio? = null
	/**
	 * Null until onAttach registers it; onAddToPlaylist launches it through a safe call.
	 */
	private var startForResult: ActivityResultLauncher<Intent>? = null

	override fun onAttach(context: Context) {
		super.onAttach(context)

		// Registration happens in onAttach, before the fragment is created, which the Activity
		// Result API requires; registering later would throw.
		startForResult = registerForActivityResult(
			ActivityResultContracts.StartActivityForResult()
		) { result: ActivityResult ->
			if (result.resultCode == Activity.RESULT_OK) {
				// Only a RESULT_OK return is handled, and it must carry the "PLAYLISTS_IDS" extra
				// as a list of Long ids for the cast to succeed.
				val playlistsIds = result.data?.getSerializableExtra("PLAYLISTS_IDS") as ArrayList<Long>
				// Rows are redrawn once the audio has been added, so the playlist state shown on
				// audio rows can change.
				searchViewModel.addAudio(audioToPlaylist!!, playlistsIds) {
					adapter.notifyDataSetChanged()
				}
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_search, container, false)
	}

	/**
	 * Sets up the toolbar, the observers, the triggers that run a search and the result list, then
	 * focuses the field and opens the keyboard so the user can type at once.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupActionBar(
			title = "",
			showBackButton = false,
			image = R.drawable.ic_menu_logo,
			showMenuOverflow = true,
			onMenuOverflowClickListener = {
				context?.let { ctx -> Router.goToProfileModule(ctx) }
			}
		)

		searchViewModel.error.observe(viewLifecycleOwner, errorObserver())
		searchViewModel.loading.observe(viewLifecycleOwner, loadingObserver())

		// The user arrives through a callback; the adapter's user setter redraws rows, so course
		// and module progress show once it is known.
		searchViewModel.getUser {
			adapter.user = it
		}

		// Each new search result rebuilds the adapter rows through its search setter.
		searchViewModel.search.observe(viewLifecycleOwner, {
			adapter.search = it
			// The explanation panel is hidden as soon as any result arrives, including an empty
			// one.
			requireView().layout_explanation.visibility = View.GONE
			// The not-found panel appears only when modules, audios and courses are all empty or
			// null; for example 0 modules, 0 audios and 1 course keeps it hidden.
			requireView().layout_not_found.visibility = if ((it?.modules?.size ?: 0) == 0 &&
				(it?.audios?.size ?: 0) == 0 &&
				(it?.courses?.size ?: 0) == 0
			) {
				View.VISIBLE
			} else {
				View.GONE
			}
		})

		// A search also runs when the keyboard closes, but only if the field holds text, so
		// closing it on an empty field starts no query.
		KeyboardVisibilityEvent.setEventListener(activity!!, viewLifecycleOwner) { isVisible ->
			if (!isVisible) {
				val search = requireView().edit_search
				if (search.getValue().isNotEmpty()) {
					searchViewModel.search(requireView().edit_search.getValue())
				}
			}
		}

		// keyCode 3 is the IME search action
		requireView().edit_search.setOnKeyListener { keyCode, _ ->
			if (keyCode == 3) {
				// The keyboard is hidden before searching; with text in the field, this can fire
				// the keyboard listener above and run the same query a second time.
				hideKeyboard(requireView().edit_search)
				searchViewModel.search(requireView().edit_search.getValue())
			}
			// Returning false leaves the key event unconsumed, so the field still handles it
			// normally.
			false
		}

		// Audio rows need this manager to open their own dialogs; the setter redraws the list.
		adapter.fragmentManager = parentFragmentManager
		requireView().search_result_list.layoutManager = LinearLayoutManager(
			context, RecyclerView.VERTICAL, false
		)
		requireView().search_result_list.adapter = adapter
		requireView().edit_search.requestFocus()
		requireView().edit_search.requestLayout()
		openKeyboard()
	}

	/**
	 * Long press on a module in the horizontal modules row. It offers one option, reset or
	 * complete, chosen by how much of the module the user has heard.
	 */
	internal fun onModuleLongClicked(module: Module) {
		// A module counts as finished at 95% of its duration; with duration 200 and userProgress
		// 190 (190 >= 190.0) the reset option appears, while 189 gives the complete option.
		if (module.userProgress >= module.duration * 0.95) {
			SelectOptionsDialog(
				listOf(SelectOption(
					null,
					"Resetar progresso do módulo",
					{
						// Access is checked only when the option is tapped; a denied user gets the
						// plan dialog instead of a progress change.
						searchViewModel.isUserAccessGranted { granted ->
							if (granted) {
								searchViewModel.toogleModuleComplete(module, ModuleLongClickedTwoSearch(this))
							} else {
								showMarkAudioPlanDialog {
									context?.let { ctx -> Router.goToProfileModule(ctx) }
								}
							}
						}
					})
				)
			).show(parentFragmentManager, "SELECT_OPTIONS")
		} else {
			SelectOptionsDialog(
				listOf(SelectOption(
					null,
					"Completar progresso do módulo",
					{
						searchViewModel.isUserAccessGranted { granted ->
							if (granted) {
								searchViewModel.toogleModuleComplete(module, ModuleLongClickedTwoSearch(this))
							} else {
								showMarkAudioPlanDialog {
									context?.let { ctx -> Router.goToProfileModule(ctx) }
								}
							}
						}
					})
				)
			).show(parentFragmentManager, "SELECT_OPTIONS")
		}
	}

	/**
	 * Does the same as onModuleLongClicked, but for modules reached through a course row, which
	 * pass ModuleWithDependencies.
	 */
	internal fun onModuleLongClickListener(moduleWithDependencies: ModuleWithDependencies) {
		if (moduleWithDependencies.module.userProgress >= moduleWithDependencies.module.duration * 0.95) {
			SelectOptionsDialog(
				listOf(SelectOption(
					null,
					"Resetar progresso do módulo",
					{
						searchViewModel.isUserAccessGranted { granted ->
							if (granted) {
								searchViewModel.toogleModuleComplete(moduleWithDependencies.module, ModuleLongClickListenerOneSearch(this))
							} else {
								showMarkAudioPlanDialog {
									context?.let { ctx -> Router.goToProfileModule(ctx) }
								}
							}
						}
					})
				)
			).show(parentFragmentManager, "SELECT_OPTIONS")
		} else {
			SelectOptionsDialog(
				listOf(SelectOption(
					null,
					"Completar progresso do módulo",
					{
						searchViewModel.isUserAccessGranted { granted ->
							if (granted) {
								searchViewModel.toogleModuleComplete(moduleWithDependencies.module, ModuleLongClickListenerOneSearch(this))
							} else {
								showMarkAudioPlanDialog {
									context?.let { ctx -> Router.goToProfileModule(ctx) }
								}
							}
						}
					})
				)
			).show(parentFragmentManager, "SELECT_OPTIONS")
		}
	}

	/**
	 * Opens the module screen for a module picked inside a course row.
	 */
	internal fun onModuleClickListener(moduleWithDependencies: ModuleWithDependencies) {
		val action =
			SearchFragmentDirections.actionSearchFragment2ToModuleFragment(moduleWithDependencies.module.idModule)
		findNavController().navigate(action)
	}

	/**
	 * Opens the module screen for a module picked in the horizontal modules row.
	 */
	internal fun onModuleClicked(module: Module) {
		val action =
			SearchFragmentDirections.actionSearchFragment2ToModuleFragment(module.idModule)
		findNavController().navigate(action)
	}

	/**
	 * With access granted, marks the audio as not played and then runs the current query again, so
	 * progress on every row is recalculated.
	 */
	internal fun onMarkAudioNotPlayed(audio: Audio) {
		searchViewModel.isUserAccessGranted {
			when {
				it -> searchViewModel.markAudioNotPlayed(audio) {
					searchViewModel.search(requireView().edit_search.getValue())
				}
				!it -> showMarkAudioPlanDialog {
					context?.let { ctx -> Router.goToProfileModule(ctx) }
				}
			}
		}
	}

	/**
	 * Works like onMarkAudioNotPlayed and re-runs the current query after marking the audio as
	 * played.
	 */
	internal fun onMarkAudioPlayed(audio: Audio) {
		searchViewModel.isUserAccessGranted {
			if (it) {
				searchViewModel.markAudioPlayed(audio) {
					searchViewModel.search(requireView().edit_search.getValue())
				}
			} else {
				showMarkAudioPlanDialog {
					context?.let { ctx -> Router.goToProfileModule(ctx) }
				}
			}
		}
	}

	/**
	 * Stores the audio and opens the playlist picker; the result registered in onAttach completes
	 * the addition.
	 */
	internal fun onAddToPlaylist(audio: Audio) {
		searchViewModel.isUserAccessGranted {
			if (it) {
				audioToPlaylist = audio
				startForResult?.launch(Intent(activity, SelectPlaylistsActivity::class.java))
			} else {
				showPlaylistPlanDialog {
					context?.let { ctx -> Router.goToProfileModule(ctx) }
				}
			}
		}
	}

	/**
	 * Playback depends on the user's advertisement flag. When the flag is true, a broadcast asks
	 * the app to play this module and audio. Otherwise the module screen opens at this audio, but
	 * only if access to its module is granted; if not, nothing happens.
	 */
	internal fun onAudioClicked(audio: Audio) {
		searchViewModel.isUserAdvertisement {
			if (it) {
				// The broadcast is limited to one package, so only that app's receiver for
				// "action.play.module" gets it.
				val intent = Intent("action.play.module")
				intent.setPackage("br.com.bravenia.bravenia_android") //Package
				val bundle = Bundle()
				bundle.putLong("MODULE_ID", audio.idModuleAudio)
				bundle.putLong("AUDIO_ID", audio.idAudio)
				intent.putExtras(bundle)
				activity?.sendBroadcast(intent)
			}  else if (!it) {
				searchViewModel.isAccessGranted(
					audio.idModuleAudio
				) { granted ->
					if (granted) {
						findNavController().navigate(
							SearchFragmentDirections.actionSearchFragment2ToModuleFragment(
								audio.idModuleAudio, audio.idAudio
							)
						)
					}
				}
			}
		}
	}

	/**
	 * Opens the modules list of the tapped course.
	 */
	internal fun onCourseClickListener(course: CourseWithDependencies) {
		val action =
			SearchFragmentDirections.actionSearchFragment2ToModulesFragment(course.course.idCourse)
		findNavController().navigate(action)
	}

	/**
	 * Adapter that flattens a Search into one typed row list. Courses come first, then one row for
	 * all modules, then an audios header and the audio rows.
	 */
	class SearchAdapter(
		private val onModuleClicked: (Module) -> Unit,
        private val onModuleLongClicked: (Module) -> Unit,
        private val onMarkAudioNotPlayed: (Audio) -> Unit,
        private val onMarkAudioPlayed: (Audio) -> Unit,
        private val onAddToPlaylist: (Audio) -> Unit,
        private val onAudioClicked: (Audio) -> Unit,
		private val onCourseClickListener: (CourseWithDependencies) -> Unit,
		private val onModuleClickListener: (ModuleWithDependencies) -> Unit,
		private val onModuleLongClickListener: (ModuleWithDependencies) -> Unit
	) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

		/**
		 * Rebuilt only by the search setter; each entry's type is a ViewType ordinal, and its
		 * payload is a course, the module list, null for the header, or an audio.
		 */
		var data: MutableList<SearchData> = mutableListOf()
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
		/**
		 * Clears and refills data, then redraws; with 2 courses, 3 modules and 4 audios the rows
		 * are 2 COURSE, 1 MODULES, 1 AUDIOS_HEADER and 4 AUDIO, 8 rows in all.
		 */
		var search: Search? = null
			set(value) {
				field = value
				data.clear()
				val courses = value?.courses
				if (courses != null && courses.isNotEmpty()) {
					data.addAll(courses.map { SearchData(ViewType.COURSE.ordinal, it) })
				}
				val modules = value?.modules
				if (modules != null && modules.isNotEmpty()) {
					data.add(SearchData(ViewType.MODULES.ordinal, modules))
				}
				val audios = value?.audios
				if (audios != null && audios.isNotEmpty()) {
					data.add(SearchData(ViewType.AUDIOS_HEADER.ordinal, null))
					data.addAll(audios.map { SearchData(ViewType.AUDIO.ordinal, it) })
				}
				notifyDataSetChanged()
			}

		/**
		 * Returns the ordinal stored with the row, which onCreateViewHolder matches back against
		 * ViewType.
		 */
		override fun getItemViewType(position: Int): Int {
			return data[position].type
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
			if (viewType == ViewType.MODULES.ordinal) {
				val v = LayoutInflater.from(parent.context).inflate(
					R.layout.search_modules_row_item, parent, false
				)
				return SearchViewHolder.ModulesViewHolder(v)
			} else if (viewType == ViewType.AUDIOS_HEADER.ordinal) {
				return SearchViewHolder
					.AudiosHeaderViewHolder(
						LayoutInflater.from(parent.context).inflate(
							R.layout.search_audios_header_row_item, parent, false
						)
					)
			} else if (viewType == ViewType.AUDIO.ordinal) {
				return SearchViewHolder
					.AudioViewHolder(
						LayoutInflater.from(parent.context).inflate(
							R.layout.search_audio_row_item, parent, false
						)
					)
			} else if (viewType == ViewType.COURSES_HEADER.ordinal) {
				return SearchViewHolder
					.CoursesHeaderViewHolder(
						LayoutInflater.from(parent.context).inflate(
							R.layout.search_courses_header_row_item, parent, false
						)
					)
			} else if (viewType == ViewType.COURSE.ordinal) {
				return SearchViewHolder
					.CourseViewHolder(
						LayoutInflater.from(parent.context).inflate(
							R.layout.search_course_row_item, parent, false
						)
					)
			}
			return null!!
		}

		/**
		 * Module and course rows read the adapter's current search and user, so those setters must
		 * redraw for new values to appear.
		 */
		override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
			when (holder) {
				is SearchViewHolder.ModulesViewHolder -> {
					with(holder) {
						// Each bind of the modules row builds a new horizontal adapter from the
						// current module list and user.
						itemView.search_modules_list.layoutManager = LinearLayoutManager(
							itemView.context, RecyclerView.HORIZONTAL, false
						)
						itemView.search_modules_list.adapter = ModulesAdapter(
							search?.modules,
							onModuleClicked,
							onModuleLongClicked,
							user
						)
					}
				}
				is SearchViewHolder.AudiosHeaderViewHolder -> {
				}
				is SearchViewHolder.AudioViewHolder -> {
					(data[position].data as AudioWithDependencies).let { audio ->
						with(holder) {
							itemView.search_audio_view.audio = audio
							itemView.search_audio_view.showProgress = true
							itemView.search_audio_view.fragmentManager = fragmentManager
							itemView.search_audio_view.onMarkAudioNotPlayed = onMarkAudioNotPlayed
							itemView.search_audio_view.onMarkAudioPlayed = onMarkAudioPlayed
							itemView.search_audio_view.onAddToPlaylist = onAddToPlaylist
							// A tap on the whole audio row plays or opens it, while the audio
							// view's own controls handle marking and playlists.
							itemView.setOnClickListener {
								onAudioClicked(audio.audio)
							}
						}
					}
				}
				is SearchViewHolder.CoursesHeaderViewHolder -> {
				}
				is SearchViewHolder.CourseViewHolder -> {
					(data[position].data as CourseWithDependencies).let { course ->
						holder.itemView.search_course_view.orangeTitle = true
						holder.itemView.search_course_view.course = course
						holder.itemView.search_course_view.showModuleProgress = true
						holder.itemView.search_course_view.user = user
						holder.itemView.search_course_view.onModuleClickListener = {
							onModuleClickListener(it)
						}
						holder.itemView.search_course_view.onModuleLongClickListener = {
							onModuleLongClickListener(it)
						}
						holder.itemView.search_course_view.onCourseClickListener = {
							onCourseClickListener(it)
						}
					}
				}
			}
		}

		/**
		 * The count is worked out from search, not data, yet gives the same total; with 2 courses,
		 * 3 modules and 4 audios it is 1 + 5 + 2 = 8, the header included.
		 */
		override fun getItemCount(): Int {
			return (if ((search?.modules?.size ?: 0) > 0) 1 else 0) +
			((search?.audios?.size ?: 0) + 1).let { if (it > 1) it else 0 } +
			(search?.courses?.size ?: 0).let { if (it > 0) it else 0 }
		}

		/**
		 * Sealed so the when in onBindViewHolder can branch on each row kind.
		 */
		sealed class SearchViewHolder(v: View) : RecyclerView.ViewHolder(v) {
			class ModulesViewHolder(v: View) : SearchViewHolder(v)
			class AudiosHeaderViewHolder(v: View) : SearchViewHolder(v)
			class AudioViewHolder(v: View) : SearchViewHolder(v)
			class CoursesHeaderViewHolder(v: View) : SearchViewHolder(v)
			class CourseViewHolder(v: View) : SearchViewHolder(v)
		}

		/**
		 * Ordinals serve as view types, so reordering these constants changes the numbers stored
		 * in data.
		 */
		enum class ViewType {
			MODULES, AUDIOS_HEADER, AUDIO, COURSES_HEADER, COURSE
		}

	}

	/**
	 * Horizontal list of module cards inside the modules row. Taps and long presses pass the
	 * module at the bound position back to the fragment's handlers.
	 */
	class ModulesAdapter(
		modules: List<Module>?,
        private val onModuleClicked: (Module) -> Unit,
        private val onModuleLongClicked: (Module) -> Unit,
		user: User? = null
	) : RecyclerView.Adapter<ModulesAdapter.ModuleViewHolder>() {

		/**
		 * The setter redraws whenever the list is replaced; the constructor value is stored
		 * directly, without calling it.
		 */
		private var modules: List<Module>? = modules
			set(value) {
				field = value
				notifyDataSetChanged()
			}

		var user: User? = user
			set(value) {
				field = value
				notifyDataSetChanged()
			}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
			val v = LayoutInflater.from(parent.context).inflate(
				R.layout.search_module_row_item, parent, false
			)
			return ModuleViewHolder(v)
		}

		/**
		 * Every card shows progress against the current user, which the user setter can change
		 * later.
		 */
		override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
			holder.itemView.search_module_view.module = modules?.get(position)
			holder.itemView.search_module_view.showProgress = true
			holder.itemView.search_module_view.user = user
			// The position is captured at bind time, and the list is read with !! when the card is
			// tapped.
			holder.itemView.setOnClickListener {
				onModuleClicked(modules!![position])
			}
			holder.itemView.setOnLongClickListener {
                onModuleLongClicked(modules!![position])
                true
			}

		}

		/**
		 * An empty or null module list gives no cards.
		 */
		override fun getItemCount(): Int {
			return modules?.size ?: 0
		}

		class ModuleViewHolder(v: View) : RecyclerView.ViewHolder(v)

	}

}
