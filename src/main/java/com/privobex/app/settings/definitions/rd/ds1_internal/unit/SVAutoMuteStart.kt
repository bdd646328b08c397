/*
 * Defines the "Auto mute start" seekbar setting, an Int both in the app and on the device, kept in
 * device slot 62 with a default of 3.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

class SVAutoMuteStart(parent: SGUnit) : BaseSVSeekBarWithHelper<Int, SGUnit>(parent), IQuamemexInternalValue<Int, Int> {
    override val name = "auto_mute_start"
    override fun getTitle(acc: SettingsAccessor): String {
        return "Auto mute start"
    }

    override val deviceStorageIdx = 62

    override val defaultValue = 3

    override val helper: IntRangeMapper = IntRangeMapper(1, 3, 1)

    /**
     * Device values reuse the preference conversion in both directions, so the device and the
     * preference share one encoding.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int = prefValueToValue(dValue)

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int = valueToPrefValue(value)

    /**
     * Appends a seconds unit, so 3 is shown as "3 sec".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return "$value sec"
    }
}
