/*
 * Shows the notes of a track or module as a list, each note followed by its remarks, and lets the
 * user add, edit and delete remarks through a dialog. The fragment reads the track and module ids
 * from the host activity's intent, wires two buttons that switch between loading notes by track
 * and by module, and observes the view model's notes to feed the nested adapter. The adapter
 * flattens notes into typed rows and sends clicks back to the view model. After an add or a delete
 * completes, an update broadcast is sent; after an edit, none is.
 */
package br.com.bravenia.remark.view

import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.PersistenceViewFragment
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.core.view.showConfirmMessage
import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.api.model.NoteRemark
import br.com.bravenia.remark.R
import br.com.bravenia.remark.view.viewmodel.RemarkViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RemarksFragment : PersistenceViewFragment() {
    private val remarkViewModel: RemarkViewModel by viewModel()
    /**
     * Built with an empty list and null collaborators; the fragment, fragment manager and view
     * model are assigned in onAfterViewCreated. The constructor stores notes without running its
     * setter, so remarkData stays null and the list has zero rows until the first load.
     */
    private val adapter = RemarksAdapter(this, emptyList(), null, null)

    override fun getResView(): Int = R.layout.fragment_remarks

    override fun onFragmentLoaded() {
        setupActionBar("Marcações e Anotações")
    }

    override fun onAfterViewCreated() {
        super.onAfterViewCreated()

        requireView().findViewById<RecyclerView>(R.id.remarks_list)
            .layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        )

        requireView().findViewById<RecyclerView>(R.id.remarks_list).adapter = adapter

        // A null list leaves the description container as it is, an empty list shows it, and a
        // non-empty list hides it. Even an empty list still gives the adapter one spacer row.
        remarkViewModel.notes.observe(viewLifecycleOwner) { notes ->
            adapter.notes = notes

            if (notes?.isEmpty() == true) {
                requireView().findViewById<LinearLayout>(R.id.remarks_description_container).visibility = View.VISIBLE
            } else if (notes?.isEmpty() == false) {
                requireView().findViewById<LinearLayout>(R.id.remarks_description_container).visibility = View.GONE
            }
        }

        remarkViewModel.error.observe(viewLifecycleOwner, errorObserver())

        // Missing extras fall back to 0L for the ids and an empty string for the names.
        val trackId = activity?.intent?.getLongExtra("TRACK_ID", 0L) ?: 0L
        val activityId = activity?.intent?.getLongExtra("MODULE_ID", 0L) ?: 0L
        val trackName = activity?.intent?.getStringExtra("TRACK_NAME") ?: ""
        val moduleName = activity?.intent?.getStringExtra("MODULE_NAME") ?: ""

        // The two buttons act as a toggle: each hides itself, shows the other, and reloads with
        // only its own id set and the other passed as null.
        requireView().findViewById<Button>(R.id.text_filter_by_module).setOnClickListener {
            requireView().findViewById<Button>(R.id.text_filter_by_module).visibility = View.GONE
            requireView().findViewById<Button>(R.id.text_filter_by_track).visibility = View.VISIBLE

            remarkViewModel.getNotes(null, activityId)
        }

        requireView().findViewById<Button>(R.id.text_filter_by_track).setOnClickListener {
            requireView().findViewById<Button>(R.id.text_filter_by_module).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.text_filter_by_track).visibility = View.GONE

            remarkViewModel.getNotes(trackId, null)

        }

        // Each of these setters calls notifyDataSetChanged, so rows already shown rebind with the
        // new references.
        adapter.context = this
        adapter.fragmentManager = parentFragmentManager
        adapter.remarkViewModel = remarkViewModel

        // The first load is by track, matching the track button's handler.
        remarkViewModel.getNotes(trackId, null)
    }

    /**
     * Renders the flattened rows. It holds the fragment, fragment manager and view model so row
     * buttons can open dialogs and call the view model; while any of them is null, the matching
     * click does nothing.
     */
    class RemarksAdapter(
        context: RemarksFragment?,
        notes: List<Note>?,
        fragmentManager: FragmentManager?,
        remarkViewModel: RemarkViewModel?
    ) : RecyclerView.Adapter<RemarksAdapter.ViewHolder>() {
        // Flattens each note followed by its remarks, ending with a spacer row.
        var notes: List<Note>? = notes
            set(value) {
                field = value
                // Example: two notes, the first with two remarks and the second with none, give
                // NOTE, REMARK, REMARK, NOTE, SPACE, which is five rows. A null list gives only
                // the spacer row.
                val data = mutableListOf<RemarkData>()
                value?.forEach { note ->
                    data.add(RemarkData(ViewType.NOTE_VIEW.ordinal, note, null))
                    note.remarks?.forEach { noteRemark ->
                        data.add(RemarkData(ViewType.REMARK_VIEW.ordinal, note, noteRemark))
                    }
                }
                data.add(RemarkData(ViewType.SPACE_VIEW.ordinal, null, null))
                remarkData = data
            }
        /**
         * getItemCount and getItemViewType read only this list, and every assignment refreshes the
         * whole list.
         */
        var remarkData: List<RemarkData>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var context: RemarksFragment? = context
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var fragmentManager: FragmentManager? = fragmentManager
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var remarkViewModel: RemarkViewModel? = remarkViewModel
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemViewType(position: Int): Int {
            // Types are stored as ViewType ordinals. A missing row falls back to 0, which is
            // NOTE_VIEW's ordinal.
            return remarkData?.get(position)?.type ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Matching uses the same ordinals as the notes setter, so the two stay consistent if
            // the enum is reordered. Any other value throws a NullPointerException.
            return when (viewType) {
                ViewType.NOTE_VIEW.ordinal -> {
                    ViewHolder.NoteViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.row_note_item, parent, false)
                    )
                }
                ViewType.REMARK_VIEW.ordinal -> {
                    ViewHolder.RemarkViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.row_remark_item, parent, false)
                    )
                }
                ViewType.SPACE_VIEW.ordinal -> {
                    ViewHolder.SpaceViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.row_remark_space, parent, false)
                    )
                }
                else -> null!!
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when(holder) {
                is RemarksAdapter.ViewHolder.NoteViewHolder -> {
                    // The subtitle is wrapped in a black span, parsed as HTML, and then cut to
                    // [rangeFrom, rangeTo) of the parsed text. The offsets therefore count
                    // rendered characters, not raw markup. For example, the subtitle "Hello world"
                    // with 0 and 5 shows "Hello". Offsets past the text's length throw.
                    remarkData?.get(position)?.note?.let { note ->
                        holder.itemView.findViewById<TextView>(R.id.note_item_description).text =
                            Html.fromHtml("<span style=\"color: #000000\">${note.subtitle}</span>")
                                .subSequence(note.rangeFrom.toInt(), note.rangeTo.toInt())
                        // Color.parseColor throws IllegalArgumentException if hex_value is not a
                        // format it accepts.
                        holder.itemView.findViewById<LinearLayout>(R.id.note_item_description_container)
                            .setBackgroundColor(Color.parseColor(note.color.hex_value))

                        holder.itemView.findViewById<ImageView>(R.id.btn_note_item_add_remark)
                            .setOnClickListener {
                                // The dialog opens with empty text. The completion callback sends
                                // "action.update.notes", limited to one package by setPackage. If
                                // the fragment has no context by then, no broadcast is sent.
                                fragmentManager?.let { fragmentManager ->
                                    val dialog =
                                        RemarkDialog(
                                            ""
                                        ) { description ->
                                            remarkViewModel?.addNoteRemark(
                                                note.id,
                                                description
                                            ) {
                                                val intent = Intent("action.update.notes")
                                                intent.setPackage("br.com.bravenia.bravenia_android")
                                                context?.context?.sendBroadcast(intent)
                                            }
                                        }
                                    dialog.show(fragmentManager, "REMARK_DIALOG")
                                }
                            }
                    }
                }
                is RemarksAdapter.ViewHolder.RemarkViewHolder -> {
                    // The notes setter always attaches the parent note to remark rows, which is
                    // what the note!! calls below rely on.
                    remarkData?.get(position)?.let { remarkData ->
                        remarkData.noteRemark?.let { noteRemark ->
                            holder.itemView.findViewById<TextView>(R.id.remark_item_description).text =
                                noteRemark.description
                            holder.itemView.findViewById<LinearLayout>(R.id.remark_item_description_container)
                                .setBackgroundColor(
                                    Color.parseColor(remarkData.note!!.color.hex_value)
                                )
                            // Alpha 150 of 255 is applied to the drawable just set. This makes
                            // remark rows a lighter shade of their note's colour.
                            holder.itemView.findViewById<LinearLayout>(R.id.remark_item_description_container)
                                .background.alpha = 150

                            holder.itemView.findViewById<ImageView>(R.id.btn_remark_item_delete_remark)
                                .setOnClickListener {
                                    // Deleting needs confirmation; cancelling does nothing. The
                                    // completion callback sends the same broadcast as adding a
                                    // remark.
                                    context?.let { fragment ->
                                        fragment.showConfirmMessage(
                                            title = "Atenção!",
                                            message = "Deseja realmente deletar essa anotação?",
                                            onCancel = { },
                                            onConfirm = {
                                                remarkViewModel?.deleteNoteRemark(
                                                    remarkData.note!!.id,
                                                    noteRemark.id
                                                ) {
                                                    val intent = Intent("action.update.notes")
                                                    intent.setPackage("br.com.bravenia.bravenia_android")
                                                    context?.context?.sendBroadcast(intent)
                                                }
                                            }
                                        )
                                    }
                                }

                            // The dialog is pre-filled with the current description.
                            // editNoteRemark gets no completion callback, so editing sends no
                            // update broadcast.
                            holder.itemView.findViewById<ImageView>(R.id.btn_remark_item_edit_remark)
                                .setOnClickListener {
                                    fragmentManager?.let { fragmentManager ->
                                        val dialog =
                                            RemarkDialog(
                                                noteRemark.description
                                            ) { description ->
                                                remarkViewModel?.editNoteRemark(
                                                    remarkData.note!!.id,
                                                    noteRemark.id,
                                                    description
                                                )
                                            }
                                        dialog.show(fragmentManager, "REMARK_DIALOG")
                                    }
                                }
                        }
                    }
                }
                is RemarksAdapter.ViewHolder.SpaceViewHolder -> { }
            }

        }

        override fun getItemCount(): Int {
            // Counts the flattened rows, not the notes, so it includes remark rows and the spacer.
            return remarkData?.size ?: 0
        }

        /**
         * The ordinals 0, 1 and 2 are the integers stored in RemarkData.type and returned as view
         * types.
         */
        enum class ViewType {
            NOTE_VIEW,
            REMARK_VIEW,
            SPACE_VIEW
        }

        /**
         * Sealed, so the when in onBindViewHolder covers every subclass. The holders keep no view
         * references, and binding looks views up with findViewById on every bind.
         */
        sealed class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
            class NoteViewHolder(view: View): ViewHolder(view)

            class RemarkViewHolder(view: View): ViewHolder(view)

            class SpaceViewHolder(view: View): ViewHolder(view)
        }

    }

    /**
     * One flattened row. note is null only for the spacer, and noteRemark is set only for remark
     * rows.
     */
    data class RemarkData(
        val type: Int,
        val note: Note?,
        val noteRemark: NoteRemark?
    )
}
