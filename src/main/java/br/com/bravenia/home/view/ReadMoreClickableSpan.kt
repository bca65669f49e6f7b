package br.com.bravenia.home.view

import android.text.style.ClickableSpan
import android.view.View

/**
 * Covers the collapsed transcript ("... Ler mais."): a tap opens the whole text.
 */
class ReadMoreClickableSpan(private val activity: HomeActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.readMoreOpened = true
        activity.updateSubtitleOpenUi()
    }
}
