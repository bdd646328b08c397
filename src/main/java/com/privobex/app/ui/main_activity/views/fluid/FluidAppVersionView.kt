/*
 * A text view whose text is fixed at construction to a version string, with nothing updating it
 * later.
 */
package com.privobex.app.ui.main_activity.views.fluid

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

@Suppress("NOTHING_TO_INLINE")
class FluidAppVersionView
    @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null
    )
    : AppCompatTextView(
        context,
        attributes
    )
{
    init {
        this.text = "Application version: 3.0.1 (update 7)"
    }
}
