/*
 * Maps the time zone to a seek bar of whole-hour GMT offsets from -12 to 12, with a default of -8.
 * The value is shown as a GMT summary string and sent to the device at an index chosen by detector
 * type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.callbacks.IntRangeMapper
import app.settings.SettingsAccessor

/**
 * Value is in range [-12;12]: the hourly offset from GMT.
 */
class SVGmtMode(
    parent: SGOperational
) : BaseSVSeekBarWithHelper<Int, SGOperational>(parent), IQuamemexInternalValue<Int, Int> {

    override val name: String get() = "gmt_mode"
    override fun getTitle(acc: SettingsAccessor) = "Time zone"
    /**
     * Negative values need no sign added: -8 gives "GMT-8", while 5 gives "GMT+5" and 0 gives
     * plain "GMT".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return if(value > 0) {
            "GMT+$value"
        } else if(value == 0) {
            "GMT"
        } else {
            "GMT$value"
        }
    }

    override val deviceStorageIdx: Int = when(parent.unidenDetectorType) {
            UnidenDetectorType.R8 -> 91
            UnidenDetectorType.R4 -> 81
        }
    override val defaultValue: Int get() = -8
    override val helper = IntRangeMapper(min = -12, max = 12, step = 1)

    /**
     * The device value uses the same conversion as the stored preference value, and reading it
     * back uses the inverse conversion.
     */
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int {
        return valueToPrefValue(value)
    }

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int {
        return prefValueToValue(dValue)
    }
}
