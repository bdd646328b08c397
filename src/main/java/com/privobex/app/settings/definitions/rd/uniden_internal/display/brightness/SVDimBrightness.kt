/*
 * Defines the dim brightness as a five-level select setting from Off up to Bright, with Dim as the
 * default and a storage index per detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

/**
 * Settings value for "Dim brightness" setting
 */
class SVDimBrightness(parent: SGBrightness) : BaseSVQuamemexSelectInternalValue<SVDimBrightness.Value, SGBrightness>(parent) {
    override val name: String get() = "dim_brightness"

    override fun getTitle(acc: SettingsAccessor) = "Dim brightness"

    override val defaultValue: Value get() = Value.DIM

    /**
     * Covers two levels that the bright brightness and dark mode settings lack, OFF and DARK. The
     * when has no else branch, so a new entry needs a label here.
     */
    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.OFF -> "Off"
            Value.DARK -> "Dark"
            Value.DIMMER -> "Dimmer"
            Value.DIM -> "Dim"
            Value.BRIGHT -> "Bright"
        }
    }

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * Evaluated once at construction; R8 gets the R4 index plus ten.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 75
        UnidenDetectorType.R8 -> 85
    }

    override fun getEnumValues() = Value.values()

    enum class Value {
        OFF,
        DARK,
        DIMMER,
        DIM,
        BRIGHT
    }
}
