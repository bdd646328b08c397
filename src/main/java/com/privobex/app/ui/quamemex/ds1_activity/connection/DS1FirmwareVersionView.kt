/*
 * Status view that binds the same manager and status-change event type as
 * DS1ConnectionStatusTextView, differing only in the base class it extends.
 */
package com.privobex.app.ui.quamemex.ds1_activity.connection

import android.content.Context
import android.util.AttributeSet
import app.quamemex.ui.QuamemexStatusView
import app.ds1.Ds1Connection
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import kotlin.reflect.KClass

class DS1FirmwareVersionView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : QuamemexStatusView(context, attrs) {
	
	/**
	 * Getter with no backing field, so the shared instance is read on each access.
	 */
	override val mgr: Ds1Connection
		get() = Ds1Connection.instance
	override val statusChangeEventClass: KClass<DS1ConnectionStatusChangeEvent>
		get() = DS1ConnectionStatusChangeEvent::class
}
