/*
 * A bottom sheet that shows the given options as rows inside options_list. Each row has an
 * optional icon and a title. Tapping a row runs that option's listener and then closes the sheet.
 * The rows are rebuilt from options each time the view is created.
 */
package br.com.bravenia.core.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.bravenia.core.R
import br.com.bravenia.core.model.SelectOption

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SelectOptionsDialog(private val options: List<SelectOption> = emptyList()) : BottomSheetDialogFragment() {
    // The options are not kept when the system re-creates the fragment (rotation, process restore), so a
    // re-created sheet closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.select_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clearing first means the list holds only the rows added below, whatever the layout
        // already contains.
        requireView().findViewById<LinearLayout>(R.id.options_list).removeAllViews()

        options.forEach { settingsOption ->
            val row =
                LayoutInflater.from(context).inflate(R.layout.select_option_row_item, null)!!
            val layout = row.findViewById<LinearLayout>(R.id.select_option_layout)
            val image = row.findViewById<ImageView>(R.id.select_option_image)
            val title = row.findViewById<TextView>(R.id.select_option_title)

            // The icon is hidden by default, so an option whose resImage is null takes no icon
            // space. It is shown only when a resource id is present.
            image.visibility = View.GONE
            settingsOption.resImage?.apply {
                image.visibility = View.VISIBLE
                image.setImageResource(this)
            }
            title.text = settingsOption.title
            // The listener runs before dismiss, so it executes while the sheet is still attached.
            // Every tap closes the sheet unless the listener throws.
            layout.setOnClickListener {
                settingsOption.listener.invoke()
                dismiss()
            }
            requireView().findViewById<LinearLayout>(R.id.options_list)
                .addView(row)
        }
    }
}
