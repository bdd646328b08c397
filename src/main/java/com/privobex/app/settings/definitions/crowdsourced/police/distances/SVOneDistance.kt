/*
 * Defines an open, long-valued distance setting whose title and legacy storage key are built from
 * constructor strings, with separate legacy step tables for kilometres and miles.
 */
package com.privobex.app.settings.definitions.crowdsourced.police.distances

import app.settings.SettingsAccessor
import app.ui.scales.ScaleTables
import com.privobex.app.settings.definitions.common.BaseSVDistanceLong
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.utils.MeasurementUnits

open class SVOneDistance(
    parent: SGDistance<SGAlertDistances>,
    units: MeasurementUnits,
    val titlePrefix: String,
    val legacyKey: String
) : BaseSVDistanceLong<SGDistance<SGAlertDistances>>(parent, units) {
    override fun getTitle(acc: SettingsAccessor) = "$titlePrefix maximum alerting distance"
    /**
     * The key depends on units: legacyKey "street" gives "street_alert_distance" for US and
     * "street_alert_distance_km" for METRIC.
     */
    override val legacyKeys = listOf(legacyKey + "_alert_distance" + when (units) {
        MeasurementUnits.US -> ""
        MeasurementUnits.METRIC -> "_km"
    })
    override val legacyStepsKm = ScaleTables.mediumScaleSteps
    override val legacyStepsMi = ScaleTables.lowScaleSteps
}
