/*
 * Defines the detector volume as a seek bar setting whose value is an optional number from 0 to 9,
 * where null leaves volume to the device. The helper maps seek bar positions through an
 * IntRangeMapper over -1 to 9, turning -1 into null and back. Device values pass through
 * unchanged, stored at device storage index 0x41.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import app.settings.callbacks.PrefValueMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

class SVVolume(parent: SGDS1Internal) :
    BaseSVSeekBarWithHelper<Int?, SGDS1Internal>(parent),
    IQuamemexInternalValue<Int, Int?> {
    override val name: String
        get() = "volume"

    override fun getTitle(acc: SettingsAccessor): String =
        "Detector volume"
    /**
     * A null default means a fresh store shows "Controlled only from device" until a value is
     * chosen.
     */
    override val defaultValue: Int? = null

    override fun getSummary(acc: SettingsAccessor, value: Int?): String =
        when {
            value == null -> "Controlled only from device"
            value == 0 -> "0 (always muted)"
            else -> value.toString()
        }

    /**
     * Null passes straight through, so an unset volume carries no device number.
     */
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int?): Int? =
        value
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int =
        dValue

    override val deviceStorageIdx: Int = 0x41
    override val helper: PrefValueMapper<Int?> =
        object: PrefValueMapper<Int?> {
            // -1 stands for "not set"
            private val h = IntRangeMapper(-1, 9, 1)
            override val positionsCount: Int = h.count

            // Example: the position for -1 reads back as null and the position for 5 reads back as
            // 5.
            override fun prefValueToValue(prefValue: Int): Int? {
                val v = h.prefValueToValue(prefValue)
                return if (v == -1) null else v
            }

            // Mirrors prefValueToValue, so null survives a round trip through the seek bar.
            override fun valueToPrefValue(value: Int?): Int =
                h.valueToPosition(value ?: -1)
        }

    override fun getValueDescription(acc: SettingsAccessor, value: Int?): String =
        when {
            value == null -> "Not set"
            else -> value.toString()
        }
}
