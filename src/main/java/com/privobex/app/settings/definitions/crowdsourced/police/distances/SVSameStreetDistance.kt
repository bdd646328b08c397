/*
 * Specialises the one-distance setting with the prefix "Same street" and the legacy key "street",
 * and adds one visibility condition.
 */
package com.privobex.app.settings.definitions.crowdsourced.police.distances

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.utils.MeasurementUnits

class SVSameStreetDistance(
    parent: SGDistance<SGAlertDistances>,
    units: MeasurementUnits
) : SVOneDistance(parent, units, "Same street", "street") {
    /**
     * The setting also requires useStreet on the alerting strategy held three parents up.
     */
    override fun getIsVisible(acc: SettingsAccessor) =
        super.getIsVisible(acc) && parent.parent.parent.alertingStrategy.getValue(acc).useStreet
}
