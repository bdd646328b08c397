/*
 * Shared base for the band sensitivity sliders. Subclasses supply only the name, title and device
 * storage index. This class fixes the integer range helper, the default of 100 and the percent
 * summary.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import app.settings.SettingsAccessor

abstract class BaseSVSensitivity(parent: SGBandSetting) : BaseSVSeekBarWithHelper<Int, SGBandSetting>(parent), IQuamemexInternalValue<Int, Int> {
    override val helper = IntRangeMapper(50, 100, 10)
    /**
     * None of the shown subclasses override this default, so both sensitivity sliders start at
     * 100.
     */
    override val defaultValue = 100

    /**
     * Device values and stored preference values go through the same conversion, so the value sent
     * to the device equals its pref form.
     */
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int {
        return valueToPrefValue(value)
    }

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int {
        return prefValueToValue(dValue)
    }

    /**
     * Shows the value with a percent sign, so 80 becomes "80%".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return "${value}%"
    }
}
