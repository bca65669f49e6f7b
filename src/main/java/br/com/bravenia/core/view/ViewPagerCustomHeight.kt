/*
 * A ViewPager whose height fits its tallest child. Each child is measured at the pager's inner
 * width with unbounded height, and that height is then forced exactly.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.max

class ViewPagerCustomHeight @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    var onNewMeasure: ((Int, Int) -> Unit)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeas: Int) {
        super.onMeasure(widthMeasureSpec, heightMeas)
        var heightMeasureSpec = heightMeas
        var height = 0
        val w = MeasureSpec.makeMeasureSpec(
            max(0, MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight),
            MeasureSpec.getMode(widthMeasureSpec)
        )
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural height.
            child.measure(w, 0)
            val h = child.measuredHeight
            if (h > height) height = h
        }
        // With no children, or when every child has zero height, the incoming height spec is kept.
        if (height != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }

        // The listener receives the specs before the final measure; for example, a 300px tallest
        // child yields EXACTLY 300.
        onNewMeasure?.invoke(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
