/*
 * Draws each day cell of a month page for the com.haibin.calendarview MonthView, which calls
 * onDrawSelected, onDrawScheme and onDrawText for the cells it renders. Cell backgrounds are flat
 * rectangles in onDrawScheme and rounded rectangles in onDrawSelected. The rounded ones are used
 * for selected days. The fill colour depends on whether the day's scheme text equals "vip".
 * onDrawText then draws the day number and, on the current day, a "今天" label. The shared
 * mSchemeBasicPaint and the base class's text paints are recoloured on every call, so each cell's
 * look depends only on its own Calendar and flags.
 */
package me.goldze.mvvmhabit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import me.goldze.mvvmhabit.R
import me.goldze.mvvmhabit.utils.DensityUtils

class CustomMonthView(context: Context) : MonthView(context) {

    /**
     * Shared by onDrawScheme and onDrawSelected. Every branch sets style and colour before
     * drawing, so no cell relies on the colour left behind by the previous one.
     */
    private val mSchemeBasicPaint = Paint()
    private val mRadio: Float
    private val mSchemeBaseLine: Float
    private val mPadding: Int

    init {
        mSchemeBasicPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
            color = context.getColor(R.color.color_medium_dark_cyan)
        }

        // Radius of 7dp, converted to pixels; only feeds mSchemeBaseLine below.
        mRadio = DensityUtils.dipToPx(context, 7f).toFloat()
        mPadding = DensityUtils.dipToPx(context, 4f)

        val metrics = mSchemeBasicPaint.fontMetrics
        // Baseline is the radius, minus the font descent, plus half the font's full top-to-bottom
        // height, plus 1dp. It is computed once here because this class never changes this paint's
        // text size.
        mSchemeBaseLine = mRadio - metrics.descent +
                (metrics.bottom - metrics.top) / 2 +
                DensityUtils.dipToPx(context, 1f).toFloat()
    }

    override fun onDrawScheme(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int
    ) {
        // Exact string match on the scheme text. Any other scheme, including an empty one, takes
        // the else branch with its fixed colour.
        if (calendar.getScheme() == "vip") {
            val cx = x + mItemWidth / 2
            val cy = mTextBaseLine
            val cyTop = y.toFloat()
            val itemHeightOffset = mItemHeight / 6
            val bgRadius = DensityUtils.dipToPx(context, 14f).toFloat()

            mSchemeBasicPaint.apply {
                style = Paint.Style.FILL
                color = context.getColor(R.color.color_scheme_point)
            }

            // Fills the cell's full width from its top y down to 30 raw pixels short of
            // mItemHeight. For example, y = 240 and mItemHeight = 120 cover 240 to 330.
            canvas.drawRect(
                x + 0f,
                cyTop + 0f,
                x + mItemWidth.toFloat(),
                cyTop + mItemHeight.toFloat() - 30,
                mSchemeBasicPaint
            )
        } else {
            val cx = x + mItemWidth / 2
            val cy = mTextBaseLine
            val cyTop = y.toFloat()
            val itemHeightOffset = mItemHeight / 6
            val bgRadius = DensityUtils.dipToPx(context, 14f).toFloat()

            mSchemeBasicPaint.apply {
                style = Paint.Style.FILL
                color = Color.parseColor("#FFFBF2D9")
            }

            canvas.drawRect(
                x + 0f,
                cyTop + 0f,
                x + mItemWidth.toFloat(),
                cyTop + mItemHeight.toFloat() - 30,
                mSchemeBasicPaint
            )
        }
    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        // cx centres text horizontally. cyOffset lifts it a sixth of the cell height above y. For
        // example, y = 240 and mItemHeight = 120 add 220 to mTextBaseLine.
        val cx = (x + mItemWidth / 2).toFloat()
        val cyOffset = y - mItemHeight / 6

        // These colours are reset on every call because the vip branch below overwrites
        // mSchemeTextPaint's colour. Without this reset, later non-vip scheme days would inherit
        // it.
        mCurDayTextPaint.color = context.getColor(R.color.color_medium_dark_cyan)
        mSelectTextPaint.color = Color.WHITE
        mSchemeTextPaint.color = Color.parseColor("#FFE6B128")
        mCurMonthTextPaint.color = Color.BLACK
        mOtherMonthTextPaint.color = context.getColor(R.color.color_medium_light_gray)

        // 当天画“今天”标签
        if (calendar.isCurrentDay) {
            // A fresh Paint with default left alignment and a 30 px size. The label starts 30 px
            // left of the cell centre and sits 35 px below the day number's baseline.
            val todayPaint = Paint().apply {
                color = context.getColor(R.color.color_medium_dark_cyan)
                textSize = 30f
            }
            canvas.drawText(
                "今天",
                cx - 30,
                mTextBaseLine + cyOffset + 35,
                todayPaint
            )
        }

        if (isSelected) {
            // A selected current day gets the label drawn again in white, at the same spot and
            // over the first copy.
            if (calendar.isCurrentDay) {
                // 选中也画“今天”
                val todayPaint = Paint().apply {
                    color = Color.WHITE
                    textSize = 30f
                }
                canvas.drawText(
                    "今天",
                    cx - 30,
                    mTextBaseLine + cyOffset + 35,
                    todayPaint
                )
            }

            canvas.drawText(
                calendar.day.toString(),
                cx,
                mTextBaseLine + cyOffset,
                mSelectTextPaint
            )
        } else if (hasScheme) {
            if (calendar.getScheme() == "vip") {
                // This colour lasts only until the reset at the top of the next onDrawText call.
                mSchemeTextPaint.color =
                    context.getColor(R.color.color_medium_dark_cyan)
                canvas.drawText(
                    calendar.day.toString(),
                    cx,
                    mTextBaseLine + cyOffset,
                    mSchemeTextPaint
                )
            } else {
                // For non-vip scheme days, the current day takes precedence over the month check.
                // Days outside the displayed month use mOtherMonthTextPaint.
                val paint = when {
                    calendar.isCurrentDay -> mCurDayTextPaint
                    calendar.isCurrentMonth -> mSchemeTextPaint
                    else -> mOtherMonthTextPaint
                }
                canvas.drawText(
                    calendar.day.toString(),
                    cx,
                    mTextBaseLine + cyOffset,
                    paint
                )
            }
        } else {
            // 普通日期
            val paint = when {
                // The current day is tested first, so it keeps mCurDayTextPaint even though it
                // also belongs to the current month.
                calendar.isCurrentDay -> mCurDayTextPaint
                calendar.isCurrentMonth -> {
                    val c = java.util.Calendar.getInstance()
                    val year = c[java.util.Calendar.YEAR]
                    val month = c[java.util.Calendar.MONTH] + 1
                    val day = c[java.util.Calendar.DATE]
                    if (calendar.year != year ||
                        calendar.month != month ||
                        calendar.day <= day
                    ) mCurMonthTextPaint
                    else mCurMonthTextPaint
                }
                else -> mOtherMonthTextPaint
            }

            canvas.drawText(
                calendar.day.toString(),
                cx,
                mTextBaseLine + cyOffset,
                paint
            )
        }
    }

    /**
     * A selected cell gets a rounded rectangle with 10 px corners over the same area onDrawScheme
     * fills. Vip scheme days and unschemed days share one fill, and other scheme days use a second
     * fill.
     */
    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        if(hasScheme){
            if (calendar.getScheme() == "vip") {
                val cx = x + mItemWidth / 2
                val cy = mTextBaseLine
                val cyTop = y.toFloat()
                val itemHeightOffset = mItemHeight / 6
                val bgRadius = DensityUtils.dipToPx(context, 14f).toFloat()

                mSchemeBasicPaint.apply {
                    style = Paint.Style.FILL
                    color = (Color.parseColor("#FF009591"))
                }

                canvas.drawRoundRect(
                    x + 0f,
                    cyTop + 0f,
                    x + mItemWidth.toFloat(),
                    cyTop + mItemHeight.toFloat() - 30,
                    10f,
                    10f,
                    mSchemeBasicPaint
                )
            } else {
                val cx = x + mItemWidth / 2
                val cy = mTextBaseLine
                val cyTop = y.toFloat()
                val itemHeightOffset = mItemHeight / 6
                val bgRadius = DensityUtils.dipToPx(context, 14f).toFloat()

                mSchemeBasicPaint.apply {
                    style = Paint.Style.FILL
                    color = Color.parseColor("#FFE6B128")
                }

                canvas.drawRoundRect(
                    x + 0f,
                    cyTop + 0f,
                    x + mItemWidth.toFloat(),
                    cyTop + mItemHeight.toFloat() - 30,
                    10f,
                    10f,
                    mSchemeBasicPaint
                )
            }
        } else {
            val cx = x + mItemWidth / 2
            val cy = mTextBaseLine
            val cyTop = y.toFloat()
            val itemHeightOffset = mItemHeight / 6
            val bgRadius = DensityUtils.dipToPx(context, 14f).toFloat()

            mSchemeBasicPaint.apply {
                style = Paint.Style.FILL
                color = (Color.parseColor("#FF009591"))
            }

            canvas.drawRoundRect(
                x + 0f,
                cyTop + 0f,
                x + mItemWidth.toFloat(),
                cyTop + mItemHeight.toFloat() - 30,
                10f,
                10f,
                mSchemeBasicPaint
            )
        }
        // Returning false tells the library whether to also run onDrawScheme for this selected
        // cell.
        return false
    }

}
