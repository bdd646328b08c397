/*
 * Groups the camera alert settings under the "cameras" key: a master enable switch, the camera
 * source and type groups, the direction handling, the two alert distances and the same-street
 * switch. Several children read `enable` from here to decide whether they are shown. The widget is
 * a group preference that opens CamerasAlertsGroup for this group.
 */
package com.privobex.app.settings.definitions.cameras

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cameras.source.SGCamerasSource
import com.privobex.app.settings.definitions.cameras.types.SGCamerasTypes
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.common.SGDistance
import app.settings.groups2.GroupPref
import app.settings.SettingsAccessor
import app.settings.screens.CamerasAlertsGroup

class SGCameras(parent: AppSettings) : BaseSG<AppSettings>(parent) {

    val enable = SVEnableCameras(this)
    val source = SGCamerasSource(this)
    val types = SGCamerasTypes(this)
    val considerDirection = SVConsiderDirection(this)
    /**
     * Each constructor reference matches the (parent, units) signature of its distance class, so
     * SGDistance can create the value itself for a MeasurementUnits; the key and the default of
     * 750.0 or 400.0 are passed in alongside it.
     */
    val speedDistance = SGDistance(this, "speed_distance", 750.0, ::SVSpeedDistance)
    val nonSpeedDistance = SGDistance(this, "non_speed_distance", 400.0, ::SVNonSpeedDistance)
    val alertSameStreet = SVAlertSameStreet(this)

    /**
     * Ignores `acc` and returns the same seven children in this fixed order on every call.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGCameras>> = listOf(
        enable, source, types, considerDirection, speedDistance, nonSpeedDistance, alertSameStreet
    )

    override val name = "cameras"
    override fun getTitle(acc: SettingsAccessor): String = "Cameras alerts"
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this, R.drawable.ic_camera_prefs, { CamerasAlertsGroup.Factory.newInstance(this) })
}
