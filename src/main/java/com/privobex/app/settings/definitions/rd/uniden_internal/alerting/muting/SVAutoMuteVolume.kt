/*
 * Auto mute volume shown as a seek bar; device reads and writes reuse the seek bar's preference
 * conversions, so the device value matches the preference value.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.muting

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVAutoMuteVolume(
    parent: SGMuting
): BaseSVSeekBarWithHelper<Int, SGMuting>(parent), IQuamemexInternalValue<Int, Int> {
    override val name: String get() = "auto_mute_vol"
    override fun getTitle(acc: SettingsAccessor): String = "Auto mute volume"

    override val helper = IntRangeMapper(0, 7, 1)

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return "Vol level: ${value}"
    }

    /**
     * A default of 2 gives the summary "Vol level: 2".
     */
    override val defaultValue: Int get() = 2
    /**
     * Fixed at construction from the parent's detector type.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 0x45
        UnidenDetectorType.R8 -> 0x4e
    }

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int =
        valueToPrefValue(value)

    /**
     * The cast throws ClassCastException if the converted value is not an Int.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int =
        prefValueToValue(dValue) as Int
}
