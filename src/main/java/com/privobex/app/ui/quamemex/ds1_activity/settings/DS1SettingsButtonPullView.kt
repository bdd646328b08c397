/*
 * Settings button for DS1 that pairs the shared Ds1Connection manager with the DS1 internal
 * settings group from AppSettings; the class adds no behaviour of its own.
 */
package com.privobex.app.ui.quamemex.ds1_activity.settings

import android.content.Context
import android.util.AttributeSet
import app.quamemex.ui2.SettingsButton
import app.ds1.Ds1Connection
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal

class DS1SettingsButtonPullView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SettingsButton(context, attrs) {
	override val mgr: Ds1Connection
		get() = Ds1Connection.instance
	/**
	 * Read from AppSettings on every access rather than captured at construction.
	 */
	override val sInternalSettings: SGDS1Internal
		get() = AppSettings.rd.ds1Internal
}
