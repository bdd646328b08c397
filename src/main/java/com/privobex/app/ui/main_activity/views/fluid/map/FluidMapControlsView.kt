/*
 * Vertical container for the map buttons layout. It is padded 8 dp on every side converted to
 * whole pixels, lets children draw into that padding, and is hidden from construction.
 */
package com.privobex.app.ui.main_activity.views.fluid.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.privobex.app.R
import units.UnitConversions
import kotlin.math.roundToInt

class FluidMapControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
): LinearLayoutCompat(
    context, attrs
) {
    init {
        View.inflate(context, R.layout.view_gmap_buttons, this)

        orientation = VERTICAL

        val padding = UnitConversions.dpToPx(8f).roundToInt()
        setPadding(padding, padding, padding, padding)

        // With clipping off, children may draw over the padding area.
        clipToPadding = false

        // disabled
        visibility = View.GONE
    }
}
