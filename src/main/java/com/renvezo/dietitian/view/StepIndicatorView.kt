/*
 * Draws a vertical list of steps, each a filled circle with a title to its right and a time below
 * the title, with a short vertical line between consecutive circles. setSteps stores the list and
 * requests both a new layout and a redraw. onMeasure derives the height from the step count and
 * the time paint's metrics, and onDraw walks the same list from top to bottom, moving down
 * lineHeight per step. All sizes are computed once at construction from the display density.
 */
package com.renvezo.dietitian.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.renvezo.dietitian.R

class StepIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 定义步骤状态枚举
    enum class Status {
        COMPLETED, // 已完成
        CURRENT,   // 当前步骤
        UNCOMPLETED // 未完成
    }

    // 定义步骤数据类
    data class Step(
        val title: String,
        val time: String,
        val status: Status
    )

    // 画笔
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val timePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 尺寸
    private val circleRadius = dpToPx(12)
    /**
     * Vertical distance between the centres of two consecutive circles, so the height grows by
     * this amount per extra step.
     */
    private val lineHeight = dpToPx(40)
    /**
     * Horizontal distance from a circle's centre to the left edge of both its title and its time
     * text.
     */
    private val textOffset = dpToPx(24)
    // 时间文本基线在圆心下方的距离
    private val timeOffset = dpToPx(20)
    /**
     * Each connector starts this far below the upper centre and stops this far above the lower
     * one.
     */
    private val lineStartOffset = dpToPx(8)

    // 步骤数据
    private var steps = listOf<Step>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the paints and
     * sizes above already exist here.
     */
    init {
        initPaints()
    }

    private fun initPaints() {
        // 圆圈画笔
        circlePaint.style = Paint.Style.FILL

        // 线条画笔
        linePaint.strokeWidth = dpToPx(2).toFloat()
        linePaint.color = ContextCompat.getColor(context, R.color.gray_light)

        // 文本画笔
        textPaint.textSize = spToPx(14).toFloat()
        textPaint.color = ContextCompat.getColor(context, R.color.text_primary)

        // 时间文本画笔
        timePaint.textSize = spToPx(12).toFloat()
        timePaint.color = ContextCompat.getColor(context, R.color.text_secondary)
    }

    /**
     * 设置步骤数据
     */
    fun setSteps(steps: List<Step>) {
        // The height from onMeasure depends on the step count, so the view is measured again.
        this.steps = steps
        requestLayout()
        invalidate() // 触发重绘
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width always fills the offered spec size, whatever the spec mode.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // With 3 steps at density 2 this gives 24 + 2×80 + 40 + the ceiling of the time paint's
        // descent, plus padding; the height spec is not consulted.
        val height = if (steps.isNotEmpty()) {
            // 圆圈半径 + 连接线高度 + 最后一步的时间文本（基线在圆心下 timeOffset）+ 上下边距
            circleRadius + (steps.size - 1) * lineHeight + timeOffset + Math.ceil(timePaint.descent().toDouble()).toInt() + paddingTop + paddingBottom
        } else {
            // An empty list falls back to the default View measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (steps.isEmpty()) return

        // Starting one radius inside the padding puts the first circle flush with the top-left
        // padding edge.
        var currentX = paddingLeft + circleRadius
        var currentY = paddingTop + circleRadius

        steps.forEachIndexed { index, step ->
            // 绘制圆圈
            when (step.status) {
                Status.COMPLETED -> {
                    circlePaint.color = ContextCompat.getColor(context, R.color.green)
                    canvas.drawCircle(currentX.toFloat(), currentY.toFloat(), circleRadius.toFloat(), circlePaint)
                    // 绘制对勾
                    drawCheckMark(canvas, currentX, currentY)
                }
                // Same fill as COMPLETED, but drawn without a check mark.
                Status.CURRENT -> {
                    circlePaint.color = ContextCompat.getColor(context, R.color.green)
                    canvas.drawCircle(currentX.toFloat(), currentY.toFloat(), circleRadius.toFloat(), circlePaint)
                }
                Status.UNCOMPLETED -> {
                    circlePaint.color = ContextCompat.getColor(context, R.color.gray_light)
                    canvas.drawCircle(currentX.toFloat(), currentY.toFloat(), circleRadius.toFloat(), circlePaint)
                }
            }

            // 绘制文本
            val textY = currentY - (textPaint.descent() + textPaint.ascent()) / 2
            // The ascent is negative, so subtracting half of (descent + ascent) lowers the
            // baseline until the text is vertically centred on the circle.
            canvas.drawText(step.title, (currentX + textOffset).toFloat(), textY, textPaint)

            // 绘制时间文本
            val timeY = currentY + timeOffset
            canvas.drawText(step.time, (currentX + textOffset).toFloat(), timeY.toFloat(), timePaint)

            // 绘制连接线
            if (index != steps.size - 1) {
                // The Y position is advanced before the line is drawn, so the segment runs from
                // the previous centre plus the offset to the new centre minus the offset.
                currentY += lineHeight
                canvas.drawLine(
                    currentX.toFloat(),
                    (currentY - lineHeight + lineStartOffset).toFloat(),
                    currentX.toFloat(),
                    (currentY - lineStartOffset).toFloat(),
                    linePaint
                )
            }
        }
    }

    /**
     * 绘制对勾
     */
    private fun drawCheckMark(canvas: Canvas, x: Int, y: Int) {
        // A new Paint and Path are created on every call, which happens once per completed step in
        // each draw pass.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            strokeWidth = dpToPx(2).toFloat()
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        val path = Path().apply {
            // The three points, relative to the centre, are (-5dp, 0), (-1dp, +4dp) and (+5dp,
            // -4dp), all inside the 12dp radius.
            moveTo((x - dpToPx(5)).toFloat(), y.toFloat())
            lineTo((x - dpToPx(1)).toFloat(), y + dpToPx(4).toFloat())
            lineTo((x + dpToPx(5)).toFloat(), y - dpToPx(4).toFloat())
        }

        canvas.drawPath(path, paint)
    }

    /**
     * dp转px
     */
    private fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        // The conversion truncates, so 12dp at density 2.625 gives 31.5, which becomes 31.
        return (dp * scale).toInt()
    }

    /**
     * sp转px
     */
    private fun spToPx(sp: Int): Int {
        // scaledDensity includes the user's font-size setting, so text sizes follow that
        // preference.
        val scale = resources.displayMetrics.scaledDensity
        return (sp * scale).toInt()
    }
}
