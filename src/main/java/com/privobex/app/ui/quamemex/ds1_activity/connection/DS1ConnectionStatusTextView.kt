/*
 * Status text view tied to DS1: it gives its base class the shared Ds1Connection instance as
 * manager and DS1ConnectionStatusChangeEvent as the event type.
 */
package com.privobex.app.ui.quamemex.ds1_activity.connection

import android.content.Context
import android.util.AttributeSet
import app.quamemex.ui.StatusChangeTextView
import app.ds1.Ds1Connection
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import kotlin.reflect.KClass

class DS1ConnectionStatusTextView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : StatusChangeTextView(context, attrs) {
	
	/**
	 * Reads Ds1Connection.instance on every access, so it follows whatever that property returns
	 * at the time.
	 */
	override val mgr: Ds1Connection
		get() = Ds1Connection.instance
	override val statusChangeEventClass: KClass<DS1ConnectionStatusChangeEvent>
		get() = DS1ConnectionStatusChangeEvent::class
}
