/*
 * Formats digits into a pattern as a TextWatcher: after each edit it strips the text to digits,
 * rebuilds it against the mask and writes it back with the cursor at the end. The isUpdating flag
 * lets the re-entrant call caused by that write only record the digits in old. The next edit
 * compares against old to tell typing from deleting.
 */
package br.com.bravenia.core.view

import android.text.Editable
import android.text.TextWatcher
import kotlin.text.Regex

class InputMask(
    private val mask: String,
    private val editText: android.widget.EditText
) : TextWatcher {
    private var old = ""
    private var isUpdating = false

    private fun unmask(s: String): String {
        return s.replace(Regex("[^0-9]*"), "")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val str = unmask(s.toString())
        var mascara = ""
        var i = 0
        if (isUpdating) {
            old = str
            isUpdating = false
            return
        }

        // '#' marks a digit slot; any other mask character is inserted literally
        for(m in mask.toCharArray()) {
            // With mask "##/##", typing "12" gives "12/" because on growth a literal follows the
            // last digit. Deleting that slash leaves "12", because on shrink a literal is skipped
            // once all digits are placed. Reading past the last digit ends the loop.
            if ((m != '#' && str.length > old.length) || (m != '#' && str.length <= old.length && str.length != i)) {
                mascara += m
                continue
            }

            try {
                mascara += str[i]
            } catch (e: Exception) {
                break
            }
            i++
        }

        isUpdating = true
        editText.setText(mascara)
        editText.setSelection(mascara.length)
    }
}
