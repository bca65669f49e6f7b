/*
 * Bottom sheet that asks for a phone number and reports back through onFinish. The register view
 * model is activity-scoped and shared with the screen that opened the sheet, so that screen sees
 * the update. Save passes the field's value to update, with a completion that runs onFinish and
 * closes the sheet. Close runs onFinish and dismisses without saving.
 */
package br.com.bravenia.register.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import br.com.bravenia.core.view.EditText
import br.com.bravenia.core.view.errorObserver
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PhoneNumberDialog(
    val onFinish: () -> Unit = {}
) : BottomSheetDialogFragment() {

    // The callback is not kept when the system re-creates the fragment (rotation, process restore), so a
    // re-created sheet closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    private val registerViewModel: RegisterViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.edit_phone).addOnTextChangeListener {
            validForm()
        }

        requireView().findViewById<Button>(R.id.btn_close_phone).setOnClickListener {
            // Closing without saving still fires onFinish, so the caller goes on whether or not a
            // number was stored.
            onFinish.invoke()
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_save_phone).setOnClickListener {
            registerViewModel.update(
                requireView().findViewById<EditText>(R.id.edit_phone).getValue(true)
            ) {
                // onFinish runs before dismiss, so the caller reacts while the sheet is still
                // attached.
                onFinish.invoke()
                dismiss()
            }
        }

        // Only errors are observed here, and this sheet shows no loading state.
        registerViewModel.error.observe(viewLifecycleOwner, errorObserver())
    }

    private fun validForm() {
        // This runs only on text changes, so the save button's state before any typing comes from
        // the layout.
        val phoneNumberValid = requireView().findViewById<EditText>(R.id.edit_phone).getValue().isNotEmpty()
        requireView().findViewById<Button>(R.id.btn_save_phone).isEnabled =
            phoneNumberValid
    }

}
