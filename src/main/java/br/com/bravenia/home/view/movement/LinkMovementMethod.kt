package br.com.bravenia.home.view.movement

/**
 * The transcript's movement method: Android's LinkMovementMethod, so the ClickableSpans of the text
 * (read more, highlights) take taps while the text scrolls.
 */
class LinkMovementMethod : android.text.method.LinkMovementMethod() {
    companion object {
        private val instance = LinkMovementMethod()

        fun getInstance(): LinkMovementMethod = instance
    }
}
