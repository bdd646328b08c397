/*
 * A card that inflates view_r8_settings and then lists the R8 internal settings through an
 * R8SettingsAdapter built by createAdapter. The entries come from the group at
 * AppSettings.rd.r8Internal, walked against SettingsStore.getInstance() and narrowed to
 * IQuamemexInternalValue items.
 */
package com.privobex.app.ui.quamemex.r8_activity.settings

import app.settings.quamemex.R8SettingsAdapter
import android.content.Context
import android.util.AttributeSet
import quamemex.QuamemexManager
import com.privobex.app.R
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.SGR8Internal
import app.quamemex.ui2.QuamemexCardView
import app.quamemex.ui2.SettingsListAdapter
import app.settings.SettingsStore
import kotlin.jvm.JvmOverloads

class R8SettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    QuamemexCardView(context, attrs)
{
    /**
     * Inflation comes before setupList, so the layout's child views are attached by the time the
     * list is set up.
     */
    init {
        inflate(context, R.layout.view_r8_settings, this)
        setupList()
    }

    override val statusChangeEventClass get() = R8ConnectionStatusChangeEvent::class
    override val mgr                    get() = QuamemexManager.instance
    /**
     * Read from AppSettings.rd.r8Internal on each access; createAdapter draws its entries from
     * this group, so a group of five values where three are IQuamemexInternalValue yields a
     * three-row list in the same order.
     */
    override val sInternalSettings: SGR8Internal get() = AppSettings.rd.r8Internal

    /**
     * Only IQuamemexInternalValue entries are kept; other settings in the group are dropped. An
     * empty group gives an empty adapter.
     */
    override fun createAdapter(): SettingsListAdapter = R8SettingsAdapter(
        sInternalSettings
            .getAllRecurively(SettingsStore.getInstance())
            .filterIsInstance<IQuamemexInternalValue<*, *>>()
            .toList()
    )
}
