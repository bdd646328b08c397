/*
 * Card container whose contents come entirely from the view_ds1_connection layout.
 */
package com.privobex.app.ui.quamemex.ds1_activity.connection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.privobex.app.R

class DS1ConnectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
	init {
		// Inflates with this card as parent, so the layout's views become its children during
		// construction.
		View.inflate(context, R.layout.view_ds1_connection, this)
	}
}
