/*
 * Draws a centred row of dots, one per page, with the current page's dot in a solid colour and the
 * others in the same colour at lower alpha. initIndicatorCount sets the number of dots, resets the
 * highlight to the first and asks for a new layout. changeIndicator moves the highlight and
 * ignores indexes outside 0 until count.
 */
package com.renvezo.dietitian.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Dots under a banner, one a page, the current one filled. */
class BannerIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density
    var count = 0
        private set
    var current = 0
        private set

    fun initIndicatorCount(count: Int) {
        this.count = count
        current = 0
        requestLayout()
        invalidate()
    }

    fun changeIndicator(index: Int) {
        if (index in 0 until count) {
            current = index
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each dot takes a cell four radii wide, e.g. 5 dots at a 3dp radius ask for 60dp by 12dp
        // unless the parent fixes the size.
        setMeasuredDimension(resolveSize((count * radius * 4).toInt(), widthMeasureSpec), resolveSize((radius * 4).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val step = radius * 4
        // Starts at the centre of the first cell so the whole row sits centred in the view's
        // width.
        var x = (width - step * count) / 2 + step / 2
        for (i in 0 until count) {
            paint.color = if (i == current) Color.parseColor("#009591") else Color.parseColor("#33009591")
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += step
        }
    }
}
