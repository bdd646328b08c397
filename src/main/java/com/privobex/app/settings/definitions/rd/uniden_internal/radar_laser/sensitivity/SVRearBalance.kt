/*
 * Defines the rear balance seek bar, which is shown as a percentage and defaults to 100. Its
 * device value uses the same conversion as its stored preference value.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.sensitivity

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVRearBalance(parent: SGSensitivity) : BaseSVSeekBarWithHelper<Int, SGSensitivity>(parent), IQuamemexInternalValue<Int, Int> {
    override val name: String = "rear_balance"
    override val defaultValue: Int = 100
    override fun getTitle(acc: SettingsAccessor): String = "Rear balance"
    /**
     * The when has no else branch, so adding a detector type stops compiling until that type gets
     * an index here. R4 is given -1 and R8 is given index 6.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> -1
        UnidenDetectorType.R8 -> 6
    }

    override fun getSummary(acc: SettingsAccessor, value: Int) = "$value%"

    override val helper = IntRangeMapper(30, 100, 10)

    /**
     * Both directions reuse the preference conversions, so device and preference values share one
     * encoding.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int = prefValueToValue(dValue)

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int = valueToPrefValue(value)
}
