/*
 * Shows a bottom sheet that confirms account deletion. The warning text is rendered from HTML, and
 * a switch controls whether the delete button is enabled. Tapping the button runs the caller's
 * onDelete callback and then closes the sheet, while the close icon only dismisses it.
 */
package br.com.bravenia.profile.view

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import br.com.bravenia.profile.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The callback defaults to a no-op, so a sheet built without one just closes when the button is
 * tapped.
 */
class DeleteAccountDialog(private val onDelete: () -> Unit = {}) : BottomSheetDialogFragment() {

    // The callback is not kept when the system re-creates the fragment (rotation, process restore), so a
    // re-created sheet closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_delete_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txt_delete_account_description).text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                // API 24 and above take the compact HTML mode; older versions fall back to the
                // single-argument form.
                Html.fromHtml(getString(R.string.delete_account_warn), Html.FROM_HTML_MODE_COMPACT)
            else
                @Suppress("DEPRECATION")
                Html.fromHtml(getString(R.string.delete_account_warn))

        requireView().findViewById<ImageView>(R.id.img_close_delet_account_dialog).setOnClickListener { dismiss() }

        // The button's enabled state follows the switch on each change. Its state before the first
        // toggle comes from the layout, since nothing here sets it.
        requireView().findViewById<Switch>(R.id.delete_account_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<Button>(R.id.btn_delete_account).isEnabled = isChecked
            }

        requireView().findViewById<Button>(R.id.btn_delete_account)
            .setOnClickListener {
                // onDelete runs before dismiss, so the caller's follow-up (in UserProfileFragment,
                // a confirm message) starts while the sheet is still attached.
                onDelete()
                dismiss()
            }

    }

}
