/*
 * Relative offset setting: a seek bar over REL_SPEED_STEPS that holds a signed fraction of the
 * speed limit. It stores a step index as the preference and converts it back to the fraction on
 * read.
 */
package com.privobex.app.settings.definitions.notifications.components.activation_speed

import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import app.settings.SettingsAccessor
import app.support.ClosestIndexFinder
import kotlin.math.abs
import kotlin.math.roundToInt

class SVActivationSpeedRelative(
    parent: SGActivationSpeed,
    override val defaultValue: Double
) : BaseSVSeekBar<Double, SGActivationSpeed>(parent) {
    override val name = "rel"

    override fun getTitle(acc: SettingsAccessor) = "Relative speed limit offset"

    override fun getPositionsCount(acc: SettingsAccessor) = REL_SPEED_STEPS.size

    /**
     * Gives the fraction as a whole percent, e.g. 0.1 gives 10.
     */
    fun getPctValue(acc: SettingsAccessor) = (getValue(acc) * 100).roundToInt()

    /**
     * Scales a speed by the offset, e.g. -0.1 with 100 gives 90.
     */
    fun transformSpeed(acc: SettingsAccessor, speed: Double) = (1 + getValue(acc)) * speed

    /**
     * Shown for the nine types that use a relative offset, and hidden for FIX, ABS, FIX_ABS_SLOW
     * and FIX_ABS_FAST.
     */
    override fun getIsVisible(acc: SettingsAccessor) =
        (parent as SGActivationSpeed).speedType.getValue(acc) in listOf(
            SVActivationSpeedType.Value.PCT,
            SVActivationSpeedType.Value.FIX_PCT_SLOW,
            SVActivationSpeedType.Value.FIX_PCT_FAST,
            SVActivationSpeedType.Value.ABS_PCT_SLOW,
            SVActivationSpeedType.Value.ABS_PCT_FAST,
            SVActivationSpeedType.Value.ALL_SLOW,
            SVActivationSpeedType.Value.ALL_FAST,
            SVActivationSpeedType.Value.ABS_PCT_FAST_FIX_SLOW,
            SVActivationSpeedType.Value.ABS_PCT_SLOW_FIX_FAST
        )

    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        // The sign goes into the text, so the percent is absolute, e.g. -0.05 gives "Speed limit -
        // 5%".
        val pct: Int = abs((100 * value).roundToInt())
        return if (value < 0.0) "Speed limit - $pct%"
               else             "Speed limit + $pct%"
    }

    /**
     * A missing or out-of-range index falls back to defaultValue.
     */
    override fun prefValueToValue(value: Int?): Double = value?.let {
        REL_SPEED_STEPS.getOrNull(it)
    } ?: defaultValue

    /**
     * Stores the step's index in REL_SPEED_STEPS, not the fraction itself.
     */
    override fun valueToPrefValue(value: Double) =
        ClosestIndexFinder.indexOfClosest(REL_SPEED_STEPS, value)
}
