/*
 * Draws evenly spaced diagonal stripes across the whole view in the theme's colorSurface, as a
 * hatched pattern.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.privobex.app.R
import app.support.ThemeAttrs
import units.UnitConversions

@SuppressLint("ViewConstructor")
class FluidMuteIndicatorView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null,
): View(context, attr) {
    /**
     * The 3dp value serves both as the stroke width and as the distance each stripe overshoots
     * past the top and bottom edges.
     */
    val lineWidth = UnitConversions.dpToPx(3f)
    val linePaint = Paint().apply {
        strokeWidth = lineWidth
        color = ThemeAttrs.resolveAttrData(context, R.attr.colorSurface)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return

        val spacing = UnitConversions.dpToPx(15.5f)
        val width = canvas.width
        val height = canvas.height
        // Offsets run up to width + height because each stripe slants left by height. Later
        // starting points are needed to cover the bottom-right corner. For example, a 100x50 view
        // draws stripes from offset 0 to 150.
        val lineSpaces = (width + height).toFloat()
        var lineOffset = 0f
        while (lineOffset <= lineSpaces) {
            // Both dx and dy are height + 2·lineWidth, so every stripe runs at 45 degrees. The
            // ends reach beyond the edges so stroke caps leave no gap at the borders.
            canvas.drawLine(
                lineOffset + lineWidth,
                0f - lineWidth,
                lineOffset - height - lineWidth,
                height + lineWidth,
                linePaint,
            )
            lineOffset += spacing
        }
    }
}
