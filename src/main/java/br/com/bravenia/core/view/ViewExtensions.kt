/*
 * Converts dp to pixels by multiplying by dpi over 160; at 480 dpi, 4.5dp gives 13 after
 * truncation.
 */
package br.com.bravenia.core.view

import android.util.DisplayMetrics
import android.view.View

fun View.convertDpToPixel(dp: Float): Int {
    val metrics = context.resources.displayMetrics
    val density = metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
    return (dp * density).toInt()
}
