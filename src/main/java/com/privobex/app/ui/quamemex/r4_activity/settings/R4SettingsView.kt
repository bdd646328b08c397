/*
 * Card that lists the R4 internal settings. It inflates its layout, then sets up a list whose
 * adapter holds every internal value found under the R4 settings group. The base card gets the R4
 * manager, the connection-status event type and that settings group.
 */
package com.privobex.app.ui.quamemex.r4_activity.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.privobex.app.R
import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.SGR4Internal
import kotlin.reflect.KClass
import r4.R4Manager
import app.settings.r4.R4SettingsAdapter
import app.settings.SettingsStore
import app.quamemex.ui2.QuamemexCardView
import app.quamemex.ui2.SettingsListAdapter

class R4SettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QuamemexCardView(context, attrs) {
    override val statusChangeEventClass: KClass<R4ConnectionStatusChangeEvent> get() = R4ConnectionStatusChangeEvent::class

    override val sInternalSettings: SGR4Internal get() = AppSettings.rd.r4Internal

    override val mgr: R4Manager get() = R4Manager.instance

    /**
     * Walks the whole R4 internal tree and keeps only IQuamemexInternalValue
     * entries, so other nodes never reach the adapter.
     */
    override fun createAdapter(): SettingsListAdapter = R4SettingsAdapter(sInternalSettings.getAllRecurively(SettingsStore.getInstance()).filterIsInstance<IQuamemexInternalValue<*, *>>().toList())

    /**
     * The overrides above are getters without backing fields, so they already return values while
     * this block runs inside the constructor.
     */
    init {
        View.inflate(context, R.layout.view_r4_settings, this)
        // The layout is inflated on the line before, so its views already exist when setupList
        // runs.
        setupList()
    }
}
