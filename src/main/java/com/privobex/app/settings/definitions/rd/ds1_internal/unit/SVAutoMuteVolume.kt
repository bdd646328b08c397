/*
 * Defines the "Auto mute volume" seekbar setting, an Int both in the app and on the device, stored
 * in device slot 63 with a default of 30.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

class SVAutoMuteVolume(parent: SGUnit) : BaseSVSeekBarWithHelper<Int, SGUnit>(parent), IQuamemexInternalValue<Int, Int> {
    override val name = "auto_mute_vol"
    override fun getTitle(acc: SettingsAccessor): String {
        return "Auto mute volume"
    }

    override val deviceStorageIdx = 63

    override val defaultValue = 30

    override val helper: IntRangeMapper = IntRangeMapper(0, 50, 10)

    /**
     * Both directions delegate to the preference conversions, so the device holds the same number
     * the preference does.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int = prefValueToValue(dValue)

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int = valueToPrefValue(value)

    /**
     * Shows the value as a percentage, so the default 30 reads "30%".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return "$value%"
    }
}
