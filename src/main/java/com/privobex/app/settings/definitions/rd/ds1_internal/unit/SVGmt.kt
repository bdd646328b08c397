/*
 * Defines the time-zone setting as a whole-hour Int offset in device slot 56, defaulting to -8.
 * Device values go through the same conversion as preference values, and the summary renders the
 * offset as a GMT label.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

class SVGmt(parent: SGUnit) : BaseSVSeekBarWithHelper<Int, SGUnit>(parent), IQuamemexInternalValue<Int, Int> {
    override val name = "gmt"
    override fun getTitle(acc: SettingsAccessor): String {
        return "Timezone"
    }

    override val deviceStorageIdx = 56

    override val defaultValue = -8
    
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int = valueToPrefValue(value)

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int = prefValueToValue(dValue)

    override val helper: IntRangeMapper = IntRangeMapper(-12, 12, 1)

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        // Negative values already print their own minus sign, so -8 gives "GMT-8". Positive values
        // need an explicit plus, so 5 gives "GMT+5", and 0 prints plain "GMT".
        return if (value < 0) {
            "GMT$value"
        } else if (value > 0) {
            "GMT+$value"
        } else {
            "GMT"
        }
    }
}
