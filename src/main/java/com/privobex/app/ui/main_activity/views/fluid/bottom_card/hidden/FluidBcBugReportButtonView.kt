/*
 * An image button that installs a BugReportClickListener as its click handler when it is
 * constructed, and has no other behavior.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import listeners.BugReportClickListener

class FluidBcBugReportButtonView: AppCompatImageButton {
	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	
	init {
		setOnClickListener(BugReportClickListener())
	}
}
