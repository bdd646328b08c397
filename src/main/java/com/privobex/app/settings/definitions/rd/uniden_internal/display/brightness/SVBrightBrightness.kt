/*
 * Defines the bright brightness as a three-level select setting, Dimmer, Dim or Bright, with Dim
 * as the default and a storage index per detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

/**
 * Settings value for "Bright brightness" setting
 */
class SVBrightBrightness(parent: SGBrightness) : BaseSVQuamemexSelectInternalValue<SVBrightBrightness.Value, SGBrightness>(parent) {
    override val name: String get() = "bright_brightness"

    override fun getTitle(acc: SettingsAccessor) = "Bright brightness"

    override val defaultValue: Value get() = Value.DIM

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.DIMMER -> "Dimmer"
            Value.DIM -> "Dim"
            Value.BRIGHT -> "Bright"
        }
    }

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * Evaluated once from parent.unidenDetectorType when the object is built; SVDarkMode uses the
     * same three entries but its own indices, 70 and 80.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 73
        UnidenDetectorType.R8 -> 83
    }

    override fun getEnumValues() = Value.values()

    /**
     * Entry names are what getEnumValueOf parses back, so renaming one changes which stored name
     * it matches.
     */
    enum class Value {
        DIMMER,
        DIM,
        BRIGHT
    }
}
