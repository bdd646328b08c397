/*
 * One row of the R4 settings list, built from a Context alone. It gives the base row the R4
 * manager and the R4 settings-change event type.
 */
package com.privobex.app.ui.quamemex.r4_activity.settings

import android.content.Context
import com.privobex.app.events.types.radar.R4SettingsChangeEvent
import com.privobex.app.ui.quamemex.base.settings.BaseQuamemexSettingsListItemView
import kotlin.reflect.KClass
import r4.R4Manager

class R4SettingsListItemView @JvmOverloads constructor(context: Context) : BaseQuamemexSettingsListItemView(context) {
    override val mgr: R4Manager get() = R4Manager.instance

    override val settingsChangeEventClass: KClass<R4SettingsChangeEvent> get() = R4SettingsChangeEvent::class
}
