package br.com.bravenia.remark.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment

/**
 * Asks for a remark's text, starting from initialText. onConfirm gets the text when the user saves.
 */
class RemarkDialog(
    private val initialText: String = "",
    private val onConfirm: (String) -> Unit = {}
) : DialogFragment() {

    // The text and callback are not kept when the system re-creates the fragment (rotation, process restore), so a
    // re-created dialog closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val editText = EditText(requireContext())
        editText.setText(initialText)
        return AlertDialog.Builder(requireContext())
            .setTitle("Anotação")
            .setView(editText)
            .setPositiveButton("Salvar") { _, _ -> onConfirm(editText.text.toString()) }
            .setNegativeButton("Cancelar", null)
            .create()
    }
}
