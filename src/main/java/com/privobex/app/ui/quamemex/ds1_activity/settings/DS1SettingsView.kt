/*
 * Card listing the DS1 internal settings: construction inflates view_ds1_settings, then calls
 * setupList, and the overrides supply the shared Ds1Connection, the status event type and an
 * adapter.
 */
package com.privobex.app.ui.quamemex.ds1_activity.settings

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.R
import app.quamemex.ui2.QuamemexCardView
import app.quamemex.ui2.SettingsListAdapter
import app.ds1.Ds1Connection
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal
import app.ui.settings.DS1SettingsListAdapter
import kotlin.reflect.KClass

class DS1SettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QuamemexCardView(context, attrs) {
	init {
		// Inflating first means the layout's children exist by the time setupList runs.
		inflate(context, R.layout.view_ds1_settings, this)
		setupList()
	}
	
	override val mgr: Ds1Connection
		get() = Ds1Connection.instance
	override val statusChangeEventClass: KClass<DS1ConnectionStatusChangeEvent>
		get() = DS1ConnectionStatusChangeEvent::class
	/**
	 * Only IQuamemexInternalValue entries are kept, and they are copied into a list once, so
	 * settings added later do not reach this adapter.
	 */
	override fun createAdapter(): SettingsListAdapter = DS1SettingsListAdapter(sInternalSettings
		.getAllRecurively(SettingsStore.getInstance())
		.filterIsInstance<IQuamemexInternalValue<*, *>>()
		.toList())
	
	/**
	 * A getter with no backing field, so it returns AppSettings.rd.ds1Internal even when reached
	 * from init, before later field initialisers would have run.
	 */
	override val sInternalSettings: SGDS1Internal
		get() = AppSettings.rd.ds1Internal
}
