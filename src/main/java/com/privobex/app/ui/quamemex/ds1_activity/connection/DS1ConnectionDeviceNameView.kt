/*
 * Detector status text view specialised for DS1 through two overrides: a fixed display name and
 * the stored DS1 connection setting.
 */
package com.privobex.app.ui.quamemex.ds1_activity.connection

import android.content.Context
import android.util.AttributeSet
import app.quamemex.ui.DetectorStatusTextView
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVDS1StoredConnection

class DS1ConnectionDeviceNameView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : DetectorStatusTextView(context, attrs) {
	
	/**
	 * Fixed literal, not read from the stored connection.
	 */
	override val detectorName: String
		get() = "DS1"
	override val sConnection: SVDS1StoredConnection
		get() = AppSettings.rd.ds1StoredConnection
}
