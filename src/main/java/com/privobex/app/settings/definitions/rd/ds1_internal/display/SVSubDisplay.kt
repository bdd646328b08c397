/*
 * Defines the sub-display mode as a five-option select setting, stored at device slot 37 and
 * defaulting to SPEED. getEnumValueOf and getEnumValues look values up by constant name,
 * getListItemTitle gives the list labels, and getValueDescription reuses those labels for every
 * mode except the combined one.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

import app.settings.SettingsAccessor

class SVSubDisplay(parent: SGDisplay) :
    BaseSVQuamemexSelectInternalValue<SVSubDisplay.Value, SGDisplay>(parent) {
    enum class Value {
        OFF,
        SPEED,
        COMPASS,
        SPEED_COMPASS,
        ALTITUDE,
    }

    override val deviceStorageIdx = 37

    override val name = "sub_display"

    override fun getTitle(acc: SettingsAccessor) = "Sub mode"

    override val defaultValue = Value.SPEED

    /**
     * Value.valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues() = Value.values()

    override fun getListItemTitle(value: Value) = when (value) {
        Value.OFF            -> "Off"
        Value.SPEED          -> "Speed"
        Value.COMPASS        -> "Compass"
        Value.SPEED_COMPASS  -> "Speed + Compass"
        Value.ALTITUDE       -> "Altitude"
    }

    /**
     * Only SPEED_COMPASS gets the shorter "Spd+Comp" summary; every other value falls back to its
     * list title.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String =
        when (value) {
            Value.SPEED_COMPASS -> "Spd+Comp"
            else                -> getListItemTitle(value)
        }
}
