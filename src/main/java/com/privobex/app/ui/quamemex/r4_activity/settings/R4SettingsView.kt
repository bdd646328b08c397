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
import traversal.TraversalOptions
import app.quamemex.ui2.QuamemexCardView
import app.quamemex.ui2.SettingsListAdapter

class R4SettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QuamemexCardView(context, attrs) {
    override fun getStatusChangeEventClass(): KClass<R4ConnectionStatusChangeEvent> = R4ConnectionStatusChangeEvent::class

    override fun getSInternalSettings(): SGR4Internal = AppSettings.rd.r4Internal

    override fun getMgr(): R4Manager = R4Manager.instance

    /**
     * Walks the whole R4 internal tree with default options and keeps only IQuamemexInternalValue
     * entries, so other nodes never reach the adapter.
     */
    override fun createAdapter(): SettingsListAdapter = R4SettingsAdapter(getSInternalSettings().getAllRecurively(TraversalOptions.createDefault()).filterIsInstance<IQuamemexInternalValue>().toList())

    init {
        // Inflate before setupList so the layout's views already exist when the list is set up.
        View.inflate(context, R.layout.view_r4_settings, this)
        setupList()
    }
}
