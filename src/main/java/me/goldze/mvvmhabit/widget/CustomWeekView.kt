/*
 * Draws each day cell of the single-row week strip for the com.haibin.calendarview WeekView.
 * onDrawSelected and onDrawScheme both draw a 14dp circle at the same centre. The selection uses
 * the base class's mSelectedPaint, and the scheme uses the private mSchemeBasicPaint. onDrawText
 * then picks a text paint for the day number from the selection, scheme, current day and current
 * month flags, recolouring the paints on each call.
 */
package me.goldze.mvvmhabit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.WeekView
import me.goldze.mvvmhabit.R
import me.goldze.mvvmhabit.utils.DensityUtils

class CustomWeekView(context: Context) : WeekView(context) {

    /**
     * Recoloured in onDrawScheme before every draw.
     */
    private val mSchemeBasicPaint = Paint()
    private val mRadio: Float
    private val mSchemeBaseLine: Float

    init {
        mSchemeBasicPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
            color = context.getColor(R.color.color_medium_dark_cyan)
        }

        mRadio = DensityUtils.dipToPx(context, 7f).toFloat()

        val m = mSchemeBasicPaint.fontMetrics
        mSchemeBaseLine = mRadio - m.descent +
                (m.bottom - m.top) / 2 +
                DensityUtils.dipToPx(getContext(), 1f).toFloat()
    }

    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        hasScheme: Boolean
    ): Boolean {
        // Style and colour are set on every call, so the base class's own settings for
        // mSelectedPaint are overridden.
        mSelectedPaint.style = Paint.Style.FILL
        mSelectedPaint.color = context.getColor(R.color.color_medium_dark_cyan)

        val cx = (x + mItemWidth / 2).toFloat()      // 圆心x
        // The centre sits a sixth of the cell height plus 12 px above the text baseline. For
        // example, mTextBaseLine = 70 and mItemHeight = 120 give 70 - 20 - 12 = 38. mItemHeight /
        // 6 uses integer division.
        val cy = (mTextBaseLine - mItemHeight / 6 - 12) // 圆心y
        val r = DensityUtils.dipToPx(context, 14f).toFloat()      // 半径

        canvas.drawCircle(cx, cy, r, mSelectedPaint)
        return false
    }

    override fun onDrawScheme(
        canvas: Canvas,
        calendar: Calendar,
        x: Int
    ) {

        mSchemeBasicPaint.style = Paint.Style.FILL
        mSchemeBasicPaint.color = context.getColor(R.color.color_scheme_point)

        val cx = x + mItemWidth / 2f      // 圆心x
        // Same centre and radius as the selection circle, so scheme and selection marks overlap
        // exactly.
        val cy = (mTextBaseLine - mItemHeight / 6 - 12) // 圆心y
        val r = DensityUtils.dipToPx(context, 14f).toFloat()      // 半径

        canvas.drawCircle(cx, cy, r, mSchemeBasicPaint)

    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val cx = (x + mItemWidth / 2).toFloat()
        // A week row has no y, so the text is lifted straight off mTextBaseLine by a sixth of the
        // cell height. This is the same lift the circles use, without their extra 12 px.
        val cy = -mItemHeight / 6

        // Reset on every call, just as in the month view.
        mCurDayTextPaint.color = context.getColor(R.color.color_medium_dark_cyan)
        mSelectTextPaint.color = Color.WHITE
        mSchemeTextPaint.color = context.getColor(R.color.color_medium_dark_cyan)
        mCurMonthTextPaint.color = Color.BLACK
        mOtherMonthTextPaint.color = context.getColor(R.color.color_medium_light_gray)

        if (isSelected) {
            canvas.drawText(
                calendar.day.toString(),
                cx,
                mTextBaseLine + cy,
                mSelectTextPaint
            )
        } else if (hasScheme) {
            // For scheme days, the current day wins, then current-month days get mSchemeTextPaint,
            // and the rest get mOtherMonthTextPaint.
            canvas.drawText(
                calendar.day.toString(),
                cx,
                mTextBaseLine + cy,
                if (calendar.isCurrentDay) mCurDayTextPaint
                else if (calendar.isCurrentMonth) mSchemeTextPaint
                else mOtherMonthTextPaint
            )
        } else {
            canvas.drawText(
                calendar.day.toString(),
                cx,
                mTextBaseLine + cy,
                when {
                    calendar.isCurrentDay -> mCurDayTextPaint
                    // A current-month day that is later in today's own year and month is drawn
                    // with mOtherMonthTextPaint. For example, if today is the 10th, the 12th uses
                    // the other-month paint and the 8th uses mCurMonthTextPaint. Calendar.MONTH is
                    // zero-based, hence the + 1.
                    calendar.isCurrentMonth -> {
                        val c = java.util.Calendar.getInstance()
                        val year = c[java.util.Calendar.YEAR]
                        val month = c[java.util.Calendar.MONTH] + 1
                        val day = c[java.util.Calendar.DATE]
                        if (calendar.year != year ||
                            calendar.month != month ||
                            calendar.day <= day
                        ) mCurMonthTextPaint else mOtherMonthTextPaint
                    }
                    else -> mOtherMonthTextPaint
                }
            )
        }
    }

}
