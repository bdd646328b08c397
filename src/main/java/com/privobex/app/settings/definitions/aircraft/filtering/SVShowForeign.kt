/*
 * Defines an off-by-default switch that shows aircraft whose registration country differs from
 * their location, migrating from an old key whose value is stored inverted.
 */
package com.privobex.app.settings.definitions.aircraft.filtering

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVSwitch

internal class SVShowForeign(parent: SGAircraftFiltering)
    : BaseSVSwitch<SGAircraftFiltering>(parent) {
    override val name: String = "show_foreign"
    override val summary =
        "Whether to show aircraft registered in a country different to its physical location "+
        "(determined by a tail number)"
    override val defaultValue = false
    override val legacyKeys = listOf("consider_registration_country")

    /**
     * The old flag is inverted, so a stored true becomes false. With no usable old value, the
     * negated default is negated again, so the default itself is written.
     */
    override fun migrate(ev: SettingsStore) {
        val v = castPrefValue(ev[legacyKeys.first()]) ?:
            !(defaultPrefValue as Boolean)

        ev.put(key = key, value = !v)
    }

    override fun getTitle(acc: SettingsAccessor) =
        "Show foreign aircraft"
}
