/*
 * Short distance setting for speed cameras, built by SGDistance for one MeasurementUnits. It is
 * visible only when the base class allows it and camera alerts are enabled.
 */
package com.privobex.app.settings.definitions.cameras

import com.privobex.app.settings.definitions.common.BaseSVDistanceShort
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.utils.MeasurementUnits
import app.settings.SettingsAccessor
import app.ui.scales.ScaleTables

class SVSpeedDistance(
    parent: SGDistance<SGCameras>,
    units: MeasurementUnits
) : BaseSVDistanceShort<SGDistance<SGCameras>>(parent, units) {

    override fun getTitle(acc: SettingsAccessor): String = "Speed cameras alerting distance"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        // `parent` is the SGDistance wrapper, so `parent.parent` reaches SGCameras and its enable
        // switch.
        return super.getIsVisible(acc) && parent.parent.enable.getValue(acc)
    }

    /**
     * The legacy key depends on units: METRIC gives "speed_cameras_alert_distance_km", US gives
     * "speed_cameras_alert_distance".
     */
    override val legacyKeys: List<String> = listOf("speed_cameras_alert_distance" + when (units) {
        MeasurementUnits.US -> ""
        MeasurementUnits.METRIC -> "_km"
    })

    /**
     * Same step lists as SVNonSpeedDistance: the extra scale for kilometres and the high scale for
     * miles.
     */
    override val legacyStepsKm: List<Double> = ScaleTables.extraScaleSteps
    override val legacyStepsMi: List<Double> = ScaleTables.highScaleSteps
}
