/*
 * Wraps a Material text input layout, inflated from R.layout.edittext, into a field with a
 * floating label, an optional digit mask, a left icon, a success check icon and a password
 * visibility toggle. The init block reads the styled attributes once and records the inner field's
 * padding and starting input type. It then feeds these to the mask and leftIcon setters and to the
 * toggle logic. setText, getValue and the watcher helpers all act on the same inner
 * TextInputEditText, so a mask watcher and caller watchers see the same edits.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import br.com.bravenia.core.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * These fields are declared above the init block because Kotlin runs property initializers and
     * init blocks in declaration order, so the init block would otherwise read default values.
     */
    private val PASSWORD_TYPE = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    private var originalInputType = InputType.TYPE_CLASS_TEXT
    private var originalImeOptions = EditorInfo.IME_ACTION_DONE
    private var currentPasswordInputType = PASSWORD_TYPE
    /**
     * Padding of the inner field as inflated, captured in init so that clearing leftIcon can
     * restore it after an icon has widened the left side.
     */
    private var originalPaddingLeft = 0
    private var originalPaddingRight = 0
    private var originalPaddingTop = 0
    private var originalPaddingBottom = 0

    /**
     * Kept so that a later mask assignment can detach the previous InputMask; otherwise two
     * watchers would each reformat the same text.
     */
    private var maskWatcher: TextWatcher? = null

    var mask: String? = null
        set(value) {
            field = value
            // Detaching first makes a new mask replace the old formatting rather than stack on it,
            // and a null or empty value leaves the field unmasked.
            maskWatcher?.let { findViewById<TextInputEditText>(R.id.tie_edittext).removeTextChangedListener(it) }
            maskWatcher = null
            value?.let {
                if (it.isNotEmpty()) {
                    val watcher = InputMask(it, findViewById<TextInputEditText>(R.id.tie_edittext))
                    maskWatcher = watcher
                    addTextWatcher(watcher)
                }
            }
        }

    var showSuccessIcon: Boolean = false
        set(value) {
            field = value
            findViewById<ImageView>(R.id.img_check_success).visibility = if(field) View.VISIBLE else View.GONE
        }

    var leftIcon: Drawable? = null
        set(value) {
            field = value

            value?.let {
                findViewById<ImageView>(R.id.img_edittext_icon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_edittext_icon).setImageDrawable(it)
                // Only the left padding changes, to 50dp, to make room for the icon; the other
                // sides keep their inflated values.
                findViewById<TextInputEditText>(R.id.tie_edittext).setPadding(convertDpToPixel(50F), originalPaddingTop, originalPaddingRight, originalPaddingBottom)
            } ?: run {
                findViewById<ImageView>(R.id.img_edittext_icon).visibility = View.GONE
                findViewById<TextInputEditText>(R.id.tie_edittext).setPadding(originalPaddingLeft, originalPaddingTop, originalPaddingRight, originalPaddingBottom)

            }
        }

    init {
        inflate(context, R.layout.edittext, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.EditText)
        try {
            // The padding must be captured before leftIcon is assigned below, because that setter
            // reads these values.
            originalPaddingLeft = findViewById<TextInputEditText>(R.id.tie_edittext).paddingLeft
            originalPaddingRight = findViewById<TextInputEditText>(R.id.tie_edittext).paddingRight
            originalPaddingTop = findViewById<TextInputEditText>(R.id.tie_edittext).paddingTop
            originalPaddingBottom = findViewById<TextInputEditText>(R.id.tie_edittext).paddingBottom

            findViewById<TextInputLayout>(R.id.tie_layout).hint = a.getString(R.styleable.EditText_label)
            mask = a.getString(R.styleable.EditText_mask)

            // The input type defaults to plain text when the attribute is absent, and this value
            // alone decides whether the eye toggle is shown.
            originalInputType = a.getInt(R.styleable.EditText_android_inputType, InputType.TYPE_CLASS_TEXT)
            findViewById<TextInputEditText>(R.id.tie_edittext).inputType = originalInputType

            originalImeOptions = a.getInt(R.styleable.EditText_android_imeOptions, EditorInfo.IME_ACTION_DONE)
            findViewById<TextInputEditText>(R.id.tie_edittext).imeOptions = originalImeOptions

            val enabled = a.getBoolean(R.styleable.EditText_android_enabled, true)
            findViewById<TextInputEditText>(R.id.tie_edittext).isEnabled = enabled

            leftIcon = a.getDrawable(R.styleable.EditText_leftIcon)

            updatePasswordModeVisibility()
        } finally {
            a.recycle()
        }

        // Each tap swaps between hidden and normal text. ic_eye_open then marks hidden text and
        // ic_eye_closed visible text.
        findViewById<ImageView>(R.id.img_password_mode).setOnClickListener {
            currentPasswordInputType = if (currentPasswordInputType == PASSWORD_TYPE) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_NORMAL else PASSWORD_TYPE
            findViewById<TextInputEditText>(R.id.tie_edittext).inputType = currentPasswordInputType

            updatePasswordModeVisibility()
        }
    }

    private fun updatePasswordModeVisibility() {
        findViewById<ImageView>(R.id.img_password_mode).visibility = if (originalInputType == PASSWORD_TYPE) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.img_password_mode).setImageResource(if (currentPasswordInputType == PASSWORD_TYPE) R.drawable.ic_eye_open else R.drawable.ic_eye_closed)
    }

    fun setText(text: String?) {
        // When a mask is set, clearing first sends an empty edit through InputMask, which resets
        // its remembered text. The new text then counts as growth, so literals are inserted: mask
        // "##/##" with "1234" gives "12/34".
        if (!mask.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.tie_edittext).setText("")
        }

        findViewById<TextInputEditText>(R.id.tie_edittext).setText(text)
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        findViewById<TextInputEditText>(R.id.tie_edittext).addTextChangedListener(textWatcher)
    }

    fun addOnTextChangeListener(onTextChange: (String) -> Unit) {
        this.addTextWatcher(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                onTextChange(s?.toString() ?: "")
            }
        })
    }

    /**
     * Installs an editor action listener: the lambda gets the IME action id and a possibly null
     * key event, and its result reports whether the action was consumed.
     */
    fun setOnKeyListener(keyListener: (Int, KeyEvent?) -> Boolean) {
        findViewById<TextInputEditText>(R.id.tie_edittext).setOnEditorActionListener { _, actionId, event ->
            keyListener(actionId, event)
        }
    }

    /**
     * With unmasked set, every non-digit is removed, so "12/34" returns "1234". A null Editable
     * yields "".
     */
    fun getValue(unmasked: Boolean = false): String {
        val value = findViewById<TextInputEditText>(R.id.tie_edittext).text ?: return ""

        if (unmasked) {
            return value.toString().replace(Regex("[^0-9]*"), "")
        }
        return value.toString()
    }
}
