/*
 * Provides a card that inflates view_v1_connection into itself at construction, so the layout's
 * views become the card's children.
 */
package com.privobex.app.ui.v1_activity.connection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.privobex.app.R

class V1ConnectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : CardView(context, attrs) {

    init {
        View.inflate(context, R.layout.view_v1_connection, this)
    }
}
