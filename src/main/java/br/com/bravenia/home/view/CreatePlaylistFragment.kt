/*
 * A form for creating or editing a playlist, backed by a PlaylistsViewModel that is shared with
 * other screens. On load it requests colors and icons and wires the controls. Save is enabled only
 * while the name is non-empty, and it sends the title, chosen color, public flag and optional icon
 * to the view model, then pops back once creation completes. Observers set up in
 * onAfterViewCreated fill the color spinner and, when the view model holds a selectedPlaylist,
 * prefill the name, color, privacy and icon from it. Tapping the icon label opens the icon picker,
 * and the label follows selectedIcon.
 */
package br.com.bravenia.home.view

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.PlaylistsViewModel
import br.com.bravenia.io.data.api.model.Color
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CreatePlaylistFragment : PersistenceViewFragment() {

    /**
     * sharedViewModel scopes this view model to the host activity, so selectedIcon and
     * selectedPlaylist survive the trip to the icon picker and back.
     */
    private val playlistsViewModel: PlaylistsViewModel by sharedViewModel()

    override fun getResView() = R.layout.fragment_create_playlist

    override fun onFragmentLoaded() {
        setupActionBar("Nova Lista")
        playlistsViewModel.error.observe(viewLifecycleOwner, errorObserver())
        playlistsViewModel.loading.observe(viewLifecycleOwner, loadingObserver())
        playlistsViewModel.getColorsAndIcons()

        requireView().let {
            it.findViewById<EditText>(R.id.playlist_name_text).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // A name of only spaces still counts as non-empty here.
                    it.findViewById<Button>(R.id.btn_save_playlist).isEnabled =
                        it.findViewById<EditText>(R.id.playlist_name_text).text.isNotEmpty()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })

            it.findViewById<Button>(R.id.btn_cancel_playlist).setOnClickListener {
                findNavController().popBackStack()
            }

            it.findViewById<Button>(R.id.btn_save_playlist).setOnClickListener {
                // If no Color is selected, for example because the spinner adapter is still empty,
                // the click does nothing.
                val color = requireView().findViewById<Spinner>(R.id.playlist_color_spinner).selectedItem as? Color
                    ?: return@setOnClickListener
                // The trailing lambda is the completion callback and leaves the screen.
                playlistsViewModel.createPlaylist(
                    title = requireView().findViewById<EditText>(R.id.playlist_name_text).text.toString(),
                    colorId = color.id,
                    isPublic = !requireView().findViewById<Switch>(R.id.playlist_private_switch).isChecked,
                    iconId = playlistsViewModel.selectedIcon.value?.id
                ) { findNavController().popBackStack() }
            }

            it.findViewById<TextView>(R.id.playlist_icon_name_text).setOnClickListener {
                findNavController().navigate(R.id.action_createPlaylistFragment_to_selectPlaylistIconFragment)
            }
        }
    }

    override fun onAfterViewCreated() {
        playlistsViewModel.selectedIcon.observe(viewLifecycleOwner) {
            // The label is cleared first, so a null selection leaves it blank instead of showing
            // an older name.
            requireView().findViewById<TextView>(R.id.playlist_icon_name_text).setText("")
            it?.let {
                requireView().findViewById<TextView>(R.id.playlist_icon_name_text).setText(it.name)
            }
        }

        playlistsViewModel.colors.observe(viewLifecycleOwner) {
            // Setting a new adapter on each colors emission resets the spinner to position 0, so
            // the edit-mode selection below is applied after it.
            context?.let { ctx ->
                requireView().findViewById<Spinner>(R.id.playlist_color_spinner)
                    .adapter = ColorSpinnerAdapter(ctx, R.layout.color_spinner_row_item, it ?: emptyList())

                playlistsViewModel.selectedPlaylist?.let { playlist ->
                    setupActionBar("Editar Lista")
                    requireView().findViewById<EditText>(R.id.playlist_name_text).setText(playlist.playlist.title)
                    // Without loaded colors the first entry stays selected
                    val index = playlistsViewModel.colors.value?.indexOfFirst { color ->
                        color.hex_value == playlist.playlist.color
                    }?.takeIf { it >= 0 } ?: 0
                    // With colors [A, B] and a playlist color equal to B's hex_value, indexOfFirst
                    // gives 1; with no match it gives -1, which becomes 0.
                    requireView().findViewById<Spinner>(R.id.playlist_color_spinner).setSelection(index)
                    requireView().findViewById<Switch>(R.id.playlist_private_switch).isChecked = !playlist.playlist.isPublic
                }
            }
        }

        playlistsViewModel.icons.observe(viewLifecycleOwner) {
            // The playlist's stored icon is restored only when nothing is selected yet, so a newly
            // picked icon is not replaced when icons emit again.
            if (playlistsViewModel.selectedIcon.value == null) {
                playlistsViewModel.selectedPlaylist?.let {
                    it.playlist.iconId?.let { iconId ->
                        playlistsViewModel.setSelectedIcon(iconId) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows each Color as its name next to a swatch tinted with its hex value, in both the closed
     * spinner and its drop-down.
     */
    class ColorSpinnerAdapter(context: Context, resource: Int, colors: List<Color>) :
        ArrayAdapter<Color>(context, resource, colors) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return getCustomView(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)
        }

        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(context).inflate(
                R.layout.color_spinner_row_item, parent, false
            )

            val item = getItem(position)
            view.findViewById<TextView>(R.id.color_name_text).text = item?.name
            // parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException for a
            // value it cannot parse.
            view.findViewById<View>(R.id.color_hex_view).backgroundTintList =
                ColorStateList.valueOf(android.graphics.Color.parseColor(item?.hex_value))

            return view
        }
    }
}
