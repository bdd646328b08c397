/*
 * Defines alert sensitivity as an integer seek-bar setting with default 4, moves the value over
 * from the old key, and labels each level from 1 to 7 in the summary.
 */
package com.privobex.app.settings.definitions.aircraft.filtering

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

internal class SVSensitivity(parent: SGAircraftFiltering)
    : BaseSVSeekBarWithHelper<Int, SGAircraftFiltering>(parent) {
    override val helper = IntRangeMapper(1, 7, 1)
    override val name: String = "sensitivity"
    override val defaultValue = 4
    override val legacyKeys = listOf("aircraft_sensitivity")

    /**
     * Takes the cast old value, or the default when the old key is missing or cannot be cast, and
     * converts it with toInt before writing it under the new key.
     */
    override fun migrate(ev: SettingsStore) {
        val v = (castPrefValue(ev[legacyKeys.first()])
            ?: defaultPrefValue).toInt()
        ev.put(key = key, value = v)
    }

    override fun getTitle(acc: SettingsAccessor) =
        "Alerting sensitivity"

    /**
     * A value outside 1 to 7 still gets a summary: 9, for example, shows as "9 - ???".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int) =
        "$value - " + when (value) {
            1 -> "dangerous"
            2 -> "risky"
            3 -> "reduced"
            4 -> "normal"
            5 -> "increased"
            6 -> "paranoid"
            7 -> "placebo"
            else -> "???"
        }
}
