/*
 * Sets the hazard alert distance, with one instance per measurement unit. For US units the legacy
 * key is "hazards_alert_distance", and for metric it is "hazards_alert_distance_km". The setting
 * shows only when the base visibility holds and the hazards enable switch, reached through the
 * distance group's parent, is on.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards

import app.settings.SettingsAccessor
import app.ui.scales.ScaleTables
import com.privobex.app.settings.definitions.common.BaseSVDistanceShort
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.utils.MeasurementUnits

class SVHazardAlertDistance(
    parent: SGDistance<SGHazards>,
    units: MeasurementUnits
) : BaseSVDistanceShort<SGDistance<SGHazards>>(parent, units) {

    override val legacyKeys = listOf(
        "hazards_alert_distance" + when (units) {
            MeasurementUnits.US -> ""
            MeasurementUnits.METRIC -> "_km"
        }
    )

    override val legacyStepsKm = ScaleTables.extraScaleSteps

    override val legacyStepsMi = ScaleTables.highScaleSteps

    override fun getTitle(acc:SettingsAccessor) = "Alerting distance"

    override fun getIsVisible(acc:SettingsAccessor) = super.getIsVisible(acc) && parent.parent.enable.getValue(acc)
}
