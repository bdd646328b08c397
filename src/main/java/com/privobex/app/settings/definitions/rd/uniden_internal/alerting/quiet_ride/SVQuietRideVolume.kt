/*
 * Defines the quiet ride beep volume as a seek bar, default 1, whose range comes from an
 * IntRangeMapper built with 0, 8 and 1.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.quiet_ride

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

import app.settings.SettingsAccessor

import app.settings.callbacks.IntRangeMapper

class SVQuietRideVolume(parent: SGQuietRide) : BaseSVSeekBarWithHelper<Int, SGQuietRide>(parent), IQuamemexInternalValue<Int, Int> {
    override val name get() = "volume"
    override fun getTitle(acc: SettingsAccessor) = "Quiet ride beep volume"
    override val defaultValue = 1
    override val helper = IntRangeMapper(0, 8, 1)

    /**
     * The storage index is picked by detector type, as for the other quiet ride values.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 79
        UnidenDetectorType.R8 -> 89
    }

    override fun getSummary(acc: SettingsAccessor, value: Int) = "Vol level: $value"

    /**
     * The device receives the same number that is stored as the preference, and a device number is
     * read back through prefValueToValue.
     */
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int) = valueToPrefValue(value)
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int) = prefValueToValue(dValue) as Int

}
