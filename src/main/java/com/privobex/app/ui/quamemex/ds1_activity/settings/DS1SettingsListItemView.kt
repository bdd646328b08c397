/*
 * List item view bound to the shared Ds1Connection and to the DS1 settings-change event type.
 */
package com.privobex.app.ui.quamemex.ds1_activity.settings

import android.content.Context
import com.privobex.app.events.types.radar.DS1SettingsChangeEvent
import app.ds1.Ds1Connection
import com.privobex.app.ui.quamemex.base.settings.BaseQuamemexSettingsListItemView
import kotlin.reflect.KClass

class DS1SettingsListItemView @JvmOverloads constructor(context: Context) : BaseQuamemexSettingsListItemView(context) {
	/**
	 * Uses the settings-change event, not the connection-status event the other DS1 views use.
	 */
	override val settingsChangeEventClass: KClass<DS1SettingsChangeEvent>
		get() = DS1SettingsChangeEvent::class
	override val mgr: Ds1Connection
		get() = Ds1Connection.instance
}
