/*
 * Defines the operation mode choice: four options, stored at device index 1, defaulting to
 * Highway. getEnumValues supplies the options, getListItemTitle gives each option its label, and
 * getEnumValueOf turns a stored name back into a value.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.mode

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

import app.settings.SettingsAccessor

class SVOpMode (parent: SGMode) : BaseSVQuamemexSelectInternalValue<SVOpMode.Value, SGMode>(parent) {
    enum class Value {HIGHWAY, CITY, AUTO_CITY, ADVANCED}
    override val deviceStorageIdx = 1
    override val name = "mode"
    override fun getTitle(acc: SettingsAccessor) = "Operation mode"

    override val defaultValue = Value.HIGHWAY
    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.HIGHWAY -> "Highway"
            Value.CITY -> "City"
            Value.AUTO_CITY -> "Auto city"
            Value.ADVANCED -> "Advanced"
        }
    }

    override fun getEnumValueOf(name: String): Value {
        // valueOf throws IllegalArgumentException for a name that matches no constant.
        return Value.valueOf(name)
    }

    override fun getEnumValues() = Value.values()
}
