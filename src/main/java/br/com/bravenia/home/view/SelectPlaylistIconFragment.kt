/*
 * Lets the user pick a playlist icon from a list whose rows each hold two icons. The fragment
 * shares PlaylistsViewModel through Koin's sharedViewModel, observes its icons and selectedIcon
 * LiveData, and hands each new value to IconsAdapter, whose setters redraw every row. Tapping an
 * icon sends it through the adapter's callback to setSelectedIcon, whose completion block pops
 * this screen off the navigation back stack. The error and loading LiveData are wired to shared
 * observers from the core view package.
 */
package br.com.bravenia.home.view

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.home.R
import br.com.bravenia.home.view.viewmodel.PlaylistsViewModel
import br.com.bravenia.io.data.api.model.Icon

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_select_playlist_icon.*
import kotlinx.android.synthetic.main.icons_row_item.view.*

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SelectPlaylistIconFragment : Fragment() {

    private val playlistsViewModel: PlaylistsViewModel by sharedViewModel()
    /**
     * The adapter is built with the fragment, before any view exists, and gets its data only once
     * onViewCreated starts observing the view model.
     */
    private val adapter = IconsAdapter(this::onIconSelected)

    private fun onIconSelected(icon: Icon) {
        // The screen closes only when the view model runs this block, so it stays open until
        // setSelectedIcon has finished.
        playlistsViewModel.setSelectedIcon(icon.id) {
            findNavController().popBackStack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_select_playlist_icon, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar("Selecionar Ícone")

        playlist_icons_list.layoutManager = LinearLayoutManager(context)
        playlist_icons_list.adapter = adapter

        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again when it is recreated, with no duplicates left behind.
        playlistsViewModel.error.observe(viewLifecycleOwner, this.errorObserver())
        playlistsViewModel.loading.observe(viewLifecycleOwner, this.loadingObserver())

        playlistsViewModel.icons.observe(viewLifecycleOwner, {
            adapter.icons = it
        })
        playlistsViewModel.selectedIcon.observe(viewLifecycleOwner, {
            adapter.selectedIcon = it
        })
    }

    // Each row shows two icons side by side.
    class IconsAdapter(private val onIconSelected: (Icon) -> Unit)
        : RecyclerView.Adapter<IconsAdapter.IconViewHolder>() {

        /**
         * Replacing the list rebinds every row; a null list yields zero rows.
         */
        var icons: List<Icon>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        /**
         * The selection is matched against icons by id, not by reference, when rows are bound.
         */
        var selectedIcon: Icon? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Two icons per row, rounded up: 4 icons give 2 rows, and 5 icons give 2 + 1 = 3 rows, the
         * last holding only a left icon.
         */
        override fun getItemCount(): Int {
            icons?.apply {
                return if (size % 2 == 0) size / 2
                else size / 2 + 1
            }
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
            val row = LayoutInflater.from(parent.context)
                .inflate(R.layout.icons_row_item, parent, false)
            return IconViewHolder(row)
        }

        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            // Row p shows icons 2p and 2p+1, so row 2 shows indices 4 and 5.
            val leftIconPosition = position * 2
            Picasso.get()
                .load(icons?.get(leftIconPosition)?.image)
                .into(holder.itemView.playlist_icon_left_image)

            holder.itemView.playlist_icon_left.setOnClickListener {
                onIconSelected(icons!![leftIconPosition])
            }

            // The selected icon is tinted orange with MULTIPLY, and every other icon gets the
            // white tint, because a recycled row view would otherwise keep the filter from its
            // earlier binding.
            if (selectedIcon?.id == icons?.get(leftIconPosition)?.id) {
                holder.itemView.playlist_icon_left_image
                    .setColorFilter(
                        ContextCompat.getColor(holder.itemView.context, R.color.orange_1),
                        PorterDuff.Mode.MULTIPLY
                    )
            } else {
                holder.itemView.playlist_icon_left_image
                    .setColorFilter(
                        ContextCompat.getColor(holder.itemView.context, R.color.white_1),
                        PorterDuff.Mode.MULTIPLY
                    )
            }

            // The right slot is filled only when index 2p+1 exists. With 5 icons, row 2 checks 5 <
            // 5, which is false, so its right slot is hidden.
            if (position * 2 + 1 < (icons?.size ?: 0)) {
                holder.itemView.playlist_icon_right.setOnClickListener {
                    onIconSelected(icons!![(position * 2 + 1)])
                }
                holder.itemView.playlist_icon_right.visibility = View.VISIBLE
                Picasso.get()
                    .load(icons?.get(position * 2 + 1)?.image)
                    .into(holder.itemView.playlist_icon_right_image)

                if (selectedIcon?.id == icons?.get(position * 2 + 1)?.id) {
                    holder.itemView.playlist_icon_right_image
                        .setColorFilter(
                            ContextCompat.getColor(holder.itemView.context, R.color.orange_1),
                            PorterDuff.Mode.MULTIPLY
                        )
                } else {
                    holder.itemView.playlist_icon_right_image
                        .setColorFilter(
                            ContextCompat.getColor(holder.itemView.context, R.color.white_1),
                            PorterDuff.Mode.MULTIPLY
                        )
                }
            } else {
                // INVISIBLE, unlike GONE, keeps the slot's layout space in the row.
                holder.itemView.playlist_icon_right.visibility = View.INVISIBLE
            }
        }

        /**
         * The holder has no fields; the bind code reaches child views through synthetic properties
         * on itemView.
         */
        class IconViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
