/*
 * Defines the three-state K notch setting, which runs from off through blocking weak signals to
 * blocking all signals and is stored at device index 67.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import app.settings.SettingsAccessor

class SVKNotch(parent: SGBandSetting) :
    BaseSVQuamemexSelectInternalValue<SVKNotch.Value, SGBandSetting>(parent) {

    enum class Value {
        OFF,
        BLOCK_WEAK,
        BLOCK_ALL,
    }

    override val name = "k_notch"

    override fun getTitle(acc: SettingsAccessor) = "K notch"

    /**
     * The default is the middle option, blocking weak signals, not off.
     */
    override val defaultValue = Value.BLOCK_WEAK

    override val deviceStorageIdx = 67

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.OFF -> "Off"
            Value.BLOCK_WEAK -> "Block weak signals"
            Value.BLOCK_ALL -> "Block all signals"
        }
    }

    /**
     * Gives short labels for the current value, so BLOCK_ALL shows "Block all" while its list
     * entry reads "Block all signals".
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        return when (value) {
            Value.OFF -> "Off"
            Value.BLOCK_WEAK -> "Block weak"
            Value.BLOCK_ALL -> "Block all"
        }
    }
}
