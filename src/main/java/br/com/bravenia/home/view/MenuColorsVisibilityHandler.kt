/*
 * Reacts to a connectivity check for a text selection. With internet and the read-more view open,
 * it rebuilds a floating popup of color swatches plus a close label and places it by the selected
 * line. Without internet, it shows at most one error dialog at a time. Tapping a swatch passes the
 * color id, the current selection range and its text to onCreateNote, then clears focus.
 */
package br.com.bravenia.home.view

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import br.com.bravenia.core.view.convertDpToPixel
import br.com.bravenia.core.view.showError
import br.com.bravenia.home.R

class MenuColorsVisibilityHandler(private val annotation: HomeActivity.MenuColorsAnnotation) : (Boolean) -> Unit {
    override fun invoke(hasInternet: Boolean) {
        if (hasInternet) {
            // With the read-more view closed, nothing happens even when online.
            if (annotation.readMoreOpened) {
                val startIndex = annotation.textView.selectionStart
                val layout = annotation.textView.layout
                val line = layout.getLineForOffset(startIndex)
                val baseline = layout.getLineBaseline(line)
                val ascent = layout.getLineAscent(line)
                // This is the top of the selected line within the visible area. For example,
                // baseline 120 plus ascent -30 minus scrollY 40 gives 50.
                val y = (baseline + ascent) - annotation.scrollView.scrollY

                annotation.popupMenu.visibility = RelativeLayout.VISIBLE
                // The popup sits 25dp below that line top.
                annotation.popupMenu.y = (y + annotation.popupMenu.convertDpToPixel(25F)).toFloat()
                val inflater =
                    LayoutInflater.from(annotation.context)
                // Removing the old children first keeps repeated calls from stacking swatches.
                annotation.popupMenu.removeAllViews()

                // No swatches are added when colors or its value is null; only the close label
                // appears.
                annotation.homeViewModel.colors?.value?.forEach { color ->
                    val itemView = inflater.inflate(R.layout.subtitle_color_item, null)

                    annotation.popupMenu.addView(itemView)
                    itemView.findViewById<RelativeLayout>(R.id.subtitle_color_item_layout)
                        .background.setTint(Color.parseColor(color.hex_value))
                    itemView.setOnClickListener {
                        // The selection is read again at tap time, so it reflects any change made
                        // after the popup opened.
                        val startIndex = annotation.textView.selectionStart
                        val endIndex = annotation.textView.selectionEnd
                        annotation.onCreateNote.invoke(
                            color.id,
                            startIndex,
                            endIndex,
                            annotation.textView.text.substring(startIndex, endIndex)
                        )
                        annotation.textView.clearFocus()
                    }
                }

                val itemView = inflater.inflate(R.layout.subtitle_label_item, null)
                annotation.popupMenu.addView(itemView)
                itemView.findViewById<TextView>(R.id.subtitle_label_item_text).let {
                    it.text = "Fechar"
                    it.setOnClickListener {
                        annotation.textView.clearFocus()
                    }
                }

                annotation.popupMenu.invalidate()
            }
        } else if (!annotation.showingError) {
            annotation.showingError = true
            annotation.textView.clearFocus()
            annotation.context.showError(
                message = "Não foi possível se comunicar com o servidor. Verifique sua conexão com a internet!",
                closeListener = { _, _ ->
                    annotation.showingError = false
                },
                dismissListener = {
                    annotation.showingError = false
                }
            )
        }
    }


}
