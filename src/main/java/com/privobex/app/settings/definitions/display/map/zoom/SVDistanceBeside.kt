/*
 * Defines the zoom group's distance-beside value for one measurement system, built by the factory
 * that SGZoom passes to SGDistance. It is hidden unless the zoom mode is CUSTOM, because otherwise
 * SGZoom uses the police distance.
 */
package com.privobex.app.settings.definitions.display.map.zoom

import com.privobex.app.settings.definitions.common.BaseSVDistanceLong
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.utils.MeasurementUnits
import app.settings.SettingsAccessor
import app.ui.scales.ScaleTables

class SVDistanceBeside(
    parent: SGDistance<SGZoom>,
    units: MeasurementUnits
) : BaseSVDistanceLong<SGDistance<SGZoom>>(parent, units) {

    override val legacyKeys =
        listOf(
            "side_map_distance_" + when (units) {
                MeasurementUnits.US -> "mi"
                MeasurementUnits.METRIC -> "km"
            }
        )

    override val legacyStepsKm = ScaleTables.mediumScaleSteps
    override val legacyStepsMi = ScaleTables.lowScaleSteps

    override fun getTitle(acc: SettingsAccessor) = "Distance beside"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return super.getIsVisible(acc) && parent.parent.mode.getValue(acc) == SVZoomMode.Value.CUSTOM
    }
}
