/*
 * Fixed activation speed setting, a speed seek bar whose title depends on the type chosen in the
 * grandparent group and whose default follows the unit system.
 */
package com.privobex.app.settings.definitions.notifications.components.activation_speed

import com.privobex.app.settings.definitions.common.BaseSVSpeed
import com.privobex.app.settings.definitions.common.SGSpeed
import com.privobex.app.utils.MeasurementUnits
import app.settings.SettingsAccessor
import units.UnitConversions

class SVActivationSpeedFixed(
    parent: SGSpeed<SGActivationSpeed>,
    units: MeasurementUnits
) : BaseSVSpeed<SGSpeed<SGActivationSpeed>>(parent, units) {
    /**
     * 21 steps: 0, 5, … 100.
     */
    override val stepsMph = (0..100 step 5).map {
        it.toDouble()
    }

    /**
     * 33 steps: 0, 5, … 160.
     */
    override val stepsKmph = (0..160 step 5).map {
        it.toDouble()
    }

    override fun getTitle(acc: SettingsAccessor): String =
        when (parent.parent.speedType.getValue(acc)) {
            // These four types involve no fixed speed, so the value only serves as a fallback.
            SVActivationSpeedType.Value.ABS_PCT_SLOW,
            SVActivationSpeedType.Value.ABS_PCT_FAST,
            SVActivationSpeedType.Value.ABS,
            SVActivationSpeedType.Value.PCT -> "Fallback activation speed"

            else -> "Fixed activation speed"
        }

    /**
     * A getter, so it converts the group's metres-per-second default into km/h or mph on each
     * read.
     */
    override val defaultValue get() = when (units) {
        MeasurementUnits.METRIC -> UnitConversions.mpsToKmh(parent.defaultValueMps)
        MeasurementUnits.US -> UnitConversions.mpsToMph(parent.defaultValueMps)
    }
}
