/*
 * Binds a generic control button to the DS1 stored-connection setting by overriding the one
 * connection property its base class declares.
 */
package com.privobex.app.ui.quamemex.ds1_activity.connection

import android.content.Context
import android.util.AttributeSet
import app.quamemex.ui.QuamemexControlButton
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVDS1StoredConnection

class DS1ConnectionButtonForgetView(
	context: Context,
	attrs: AttributeSet? = null
) : QuamemexControlButton(context, attrs) {
	
	/**
	 * A getter, not a stored field, so each access reads AppSettings afresh.
	 */
	override val sConnection: SVDS1StoredConnection
		get() = AppSettings.rd.ds1StoredConnection
	
}
