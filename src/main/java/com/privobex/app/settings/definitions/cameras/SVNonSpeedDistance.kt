/*
 * Short distance setting for non-speed cameras, built by SGDistance for one MeasurementUnits. It
 * is visible only when the base class allows it and camera alerts are enabled.
 */
package com.privobex.app.settings.definitions.cameras

import com.privobex.app.settings.definitions.common.BaseSVDistanceShort
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.utils.MeasurementUnits
import app.settings.SettingsAccessor
import app.ui.scales.ScaleTables

class SVNonSpeedDistance(
    parent: SGDistance<SGCameras>,
    units: MeasurementUnits
) : BaseSVDistanceShort<SGDistance<SGCameras>>(parent, units) {

    override fun getTitle(acc: SettingsAccessor): String = "Non-speed cameras alerting distance"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return super.getIsVisible(acc) && parent.parent.enable.getValue(acc)
    }

    /**
     * The legacy key depends on units: METRIC gives "redlight_cameras_alert_distance_km", US gives
     * "redlight_cameras_alert_distance" with no suffix.
     */
    override val legacyKeys: List<String> = listOf("redlight_cameras_alert_distance" + when (units) {
        MeasurementUnits.US -> ""
        MeasurementUnits.METRIC -> "_km"
    })
    /**
     * Uses the same two ScaleTables step lists as SVSpeedDistance.
     */
    override val legacyStepsKm: List<Double> = ScaleTables.extraScaleSteps
    override val legacyStepsMi: List<Double> = ScaleTables.highScaleSteps
}
