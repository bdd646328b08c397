/*
 * Defines the auto dim mode as a two-choice select setting, Sensor or Time, defaulting to SENSOR,
 * with a storage index chosen from the detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

/**
 * Settings value for "Auto dim mode" setting
 */
class SVAutoDimMode(parent: SGBrightness) : BaseSVQuamemexSelectInternalValue<SVAutoDimMode.Value, SGBrightness>(parent) {
    override val name: String get() = "auto_dim_mode"

    override fun getTitle(acc: SettingsAccessor) = "Auto dim mode"

    override val defaultValue: Value get() = Value.SENSOR

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.SENSOR -> "Sensor"
            Value.TIME -> "Time"
        }
    }

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * Evaluated once at construction from the parent's detector type; in this brightness group
     * each R8 index sits ten above its R4 one.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 71
        UnidenDetectorType.R8 -> 81
    }

    override fun getEnumValues() = Value.values()

    enum class Value {
        SENSOR,
        TIME
    }
}
