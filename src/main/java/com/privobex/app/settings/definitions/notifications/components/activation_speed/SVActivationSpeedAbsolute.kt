/*
 * Seek-bar value for the absolute offset in the activation speed group, stepping through
 * SPEED_STEPS in mph or km/h depending on units. Its default comes from the parent speed group's
 * m/s default. It is visible only when the selected mode uses the absolute candidate.
 */
package com.privobex.app.settings.definitions.notifications.components.activation_speed

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSpeed
import com.privobex.app.settings.definitions.common.SGSpeed
import com.privobex.app.utils.MeasurementUnits
import units.UnitConversions
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

class SVActivationSpeedAbsolute(parent: SGSpeed<SGActivationSpeed>, units: MeasurementUnits) : BaseSVSpeed<SGSpeed<SGActivationSpeed>>(parent, units) {

    override val stepsMph = SPEED_STEPS
    override val stepsKmph = SPEED_STEPS

    override fun getTitle(acc: SettingsAccessor): String = "Absolute speed limit offset"
    /**
     * Converts the parent's m/s default into the display unit on every read.
     */
    override val defaultValue: Double
        get() = when (units) {
            MeasurementUnits.US -> UnitConversions.mpsToMph(parent.defaultValueMps)
            MeasurementUnits.METRIC -> UnitConversions.mpsToKmh(parent.defaultValueMps)
        }


    /**
     * Lists exactly the modes whose formula in getActivationSpeedMps calls _abs. A new mode that
     * uses _abs needs adding here, or this setting stays hidden for it.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean = super.getIsVisible(acc) && parent.parent.speedType.getValue(acc) in listOf(
        SVActivationSpeedType.Value.ABS,
        SVActivationSpeedType.Value.FIX_ABS_SLOW,
        SVActivationSpeedType.Value.FIX_ABS_FAST,
        SVActivationSpeedType.Value.ABS_PCT_SLOW,
        SVActivationSpeedType.Value.ABS_PCT_FAST,
        SVActivationSpeedType.Value.ALL_SLOW,
        SVActivationSpeedType.Value.ALL_FAST,
        SVActivationSpeedType.Value.ABS_PCT_FAST_FIX_SLOW,
        SVActivationSpeedType.Value.ABS_PCT_SLOW_FIX_FAST,
    )

    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        val suffix = when (units) {
            MeasurementUnits.METRIC -> "km/h"
            MeasurementUnits.US -> "MPH"
        }
        return when {
            // The sign comes from the raw value and the magnitude from the rounded one, e.g. -2.6
            // km/h shows "Speed limit - 3 km/h" and 0 shows "Speed limit + 0 km/h".
            value < 0 -> "Speed limit - ${value.roundToInt().absoluteValue} $suffix"
            else -> "Speed limit + ${value.roundToInt().absoluteValue} $suffix"
        }
    }
}
