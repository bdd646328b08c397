/*
 * Push button for DS1 whose only override hands the base class the shared Ds1Connection instance.
 */
package com.privobex.app.ui.quamemex.ds1_activity.settings

import android.content.Context
import android.util.AttributeSet
import app.quamemex.ui2.QuamemexPushButton
import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager

class DS1SettingsButtonPushView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QuamemexPushButton(context, attrs) {

	/**
	 * Declared as RadarDetectorManager<*, *> while returning Ds1Connection.instance, so
	 * Ds1Connection must be a RadarDetectorManager subtype.
	 */
	override val mgr: RadarDetectorManager<*, *>
		get() = Ds1Connection.instance
}
