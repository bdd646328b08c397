/*
 * Defines an on-by-default switch that shows unknown aircraft, migrating from an old ignore flag
 * whose value is stored with the opposite sense.
 */
package com.privobex.app.settings.definitions.aircraft.filtering

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVSwitch

internal class SVShowUnknown(parent: SGAircraftFiltering)
    : BaseSVSwitch<SGAircraftFiltering>(parent) {
    override val name: String = "show_unknown"
    override val summary =
        "Either aircraft is almost out of ADS-B coverage, not present in the database, "+
        "or doesn't broadcast identification information"
    override val defaultValue = true
    override val legacyKeys = listOf("ignore_unknown_aircraft")

    /**
     * A stored old true becomes false here. With no usable old value, the negated default is
     * negated again, so true is written.
     */
    override fun migrate(ev: SettingsStore) {
        val v = castPrefValue(ev[legacyKeys.first()]) ?:
            !(defaultPrefValue as Boolean)

        ev.put(key = key, value = !v)
    }

    override fun getTitle(acc: SettingsAccessor) =
        "Show unknown aircraft"
}
