/*
 * Defines the "Auto power off" seekbar setting as an Int in device slot 60, defaulting to 0.
 * Device reads and writes reuse the preference conversions.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

class SVAutoPowerOff(parent: SGUnit) : BaseSVSeekBarWithHelper<Int, SGUnit>(parent), IQuamemexInternalValue<Int, Int> {
    override val name = "auto_power_off"
    override fun getTitle(acc: SettingsAccessor): String {
        return "Auto power off"
    }

    override val deviceStorageIdx = 60

    override val defaultValue = 0

    override val helper: IntRangeMapper = IntRangeMapper(0, 30, 15)

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int = prefValueToValue(dValue)

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int = valueToPrefValue(value)

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        // Zero is spelled out as "Off" rather than "0 minutes". Any other value gets a minutes
        // suffix, so 15 becomes "15 minutes".
        return if (value == 0) "Off" else "$value"+" minutes"
    }
}
