/*
 * Defines the dark mode as a three-level select setting, Dimmer, Dim or Bright, defaulting to
 * Dimmer, with a storage index taken from the detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

/**
 * Settings value for "Dark mode" setting
 */
class SVDarkMode(parent: SGBrightness) : BaseSVQuamemexSelectInternalValue<SVDarkMode.Value, SGBrightness>(parent) {
    override val name: String get() = "dark_mode"

    override fun getTitle(acc: SettingsAccessor) = "Dark mode"

    /**
     * Differs from SVBrightBrightness, which shares these entries but defaults to DIM.
     */
    override val defaultValue: Value get() = Value.DIMMER

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.DIMMER -> "Dimmer"
            Value.DIM -> "Dim"
            Value.BRIGHT -> "Bright"
        }
    }

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * Fixed at construction from the parent group; the when has no else branch, so every detector
     * type must be listed.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 70
        UnidenDetectorType.R8 -> 80
    }

    override fun getEnumValues() = Value.values()

    enum class Value {
        DIMMER,
        DIM,
        BRIGHT
    }
}
