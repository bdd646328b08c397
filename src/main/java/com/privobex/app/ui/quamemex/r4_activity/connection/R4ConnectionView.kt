/*
 * Plain card that fills itself from view_r4_connection when it is built. It holds no state and no
 * logic beyond that layout.
 */
package com.privobex.app.ui.quamemex.r4_activity.connection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.privobex.app.R

class R4ConnectionView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : CardView(context, attrs) {
        init {
            View.inflate(context, R.layout.view_r4_connection, this)
        }
    }
