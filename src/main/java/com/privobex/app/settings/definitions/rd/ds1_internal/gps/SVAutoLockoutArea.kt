/*
 * Defines the home auto lockout radius as a seek bar setting with an IntRangeMapper helper, stored
 * at device slot 46 and defaulting to 50. The summary reads the separate unit setting and shows
 * the value as miles or converted to kilometres. Device values go through the same conversion as
 * preference values.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.ds1_internal.unit.SVUnit

import app.settings.SettingsAccessor

import app.settings.callbacks.IntRangeMapper

class SVAutoLockoutArea(parent: SGGps) :
        BaseSVSeekBarWithHelper<Int, SGGps>(parent),
        IQuamemexInternalValue<Int, Int>
{
    override val helper = IntRangeMapper(0, 200, 50)

    override val deviceStorageIdx = 46

    override val name = "auto_lockout_area"

    override fun getTitle(acc: SettingsAccessor) = "Home auto lockout radius"

    /**
     * A value of 0 shows "Off" in either unit. Any other value is treated as miles.
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String =
        if (value == 0) {
            "Off"
        } else {
            with(acc) {
                val unit = AppSettings.rd.ds1Internal.unit.unit.getValue(acc)

                when (unit) {
                    SVUnit.Value.MPH -> {
                        "$value miles"
                    }

                    // Multiplying by 8 and then dividing by 5 in integer math approximates miles
                    // to km and truncates the result. For example, 50 gives 400 / 5 = 80 km, and 3
                    // gives 24 / 5 = 4 km.
                    SVUnit.Value.KMPH -> {
                        // miles to km
                        "${(value * 8) / 5} km"
                    }
                }
            }
        }

    /**
     * Device and app values use the same prefValueToValue / valueToPrefValue pair, so the device
     * slot and the preference share one encoding.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int) = prefValueToValue(dValue)

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int) = valueToPrefValue(value)

    override val defaultValue = 50
}
