/*
 * A plain CardView that only inflates view_r8_connection into itself and adds no logic of its own.
 */
package com.privobex.app.ui.quamemex.r8_activity.connection

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.privobex.app.R
import kotlin.jvm.JvmOverloads

class R8ConnectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    CardView(context, attrs)
{
    init {
        inflate(context, R.layout.view_r8_connection, this)
    }
}
