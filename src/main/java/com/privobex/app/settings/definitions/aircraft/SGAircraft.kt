/*
 * The aircraft-alerts group under AppSettings. getAll returns its enable switch first, then the
 * filtering and presentation subgroups. Its widget is a GroupPref with a plane icon that opens
 * AircraftSettingsScreen for this group.
 */
package com.privobex.app.settings.definitions.aircraft

import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.AircraftSettingsScreen
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.aircraft.filtering.SGAircraftFiltering
import com.privobex.app.settings.definitions.aircraft.presentation.SGAircraftPresentation
import com.privobex.app.settings.definitions.common.BaseSG

class SGAircraft(parent: AppSettings): BaseSG<AppSettings>(parent) {

    override val name: String
        get() = "aircraft"

    override fun getTitle(acc: SettingsAccessor): String = "Aircraft alerts"

    override fun getAll(acc: SettingsAccessor) = listOf(
            enable,
            filtering,
            presentation,
    )

    val enable = SVEnableAircraft(this)

    /**
     * Being internal hides this field outside the module, but getAll still returns it like any
     * other child.
     */
    internal val filtering = SGAircraftFiltering(this)

    val presentation = SGAircraftPresentation(this)

    /**
     * The screen factory runs only when makeFragment is invoked, not when the widget is built.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(
            groupDef = this,
            iconResId = R.drawable.ic_plane_com,
            makeFragment = { AircraftSettingsScreen.Factory.newInstance(this) },
    )
}
