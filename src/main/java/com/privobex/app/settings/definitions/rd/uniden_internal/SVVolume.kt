/*
 * Seek-bar setting for the detector volume, stored in a device slot that depends on the model.
 * Values pass to and from the device unchanged, and null means the app leaves the volume as the
 * device has it. The helper puts an extra range entry of -1 below volumes 0 to 8 to stand for
 * null.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import app.settings.callbacks.PrefValueMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

class SVVolume(parent: BaseSGUnidenInternalRoot) :
    BaseSVSeekBarWithHelper<Int?, BaseSGUnidenInternalRoot>(parent),
    IQuamemexInternalValue<Int, Int?> {
    override val name = "volume"
    override fun getTitle(acc: SettingsAccessor) = "Detector volume"

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int?): Int? = value
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int = dValue

    override fun getSummary(acc: SettingsAccessor, value: Int?) = when (value) {
        null -> "Controlled only from device"
        // Zero is a real setting that mutes alerts; it is distinct from null.
        0 -> "0 (always muted)"
        else -> "$value"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Int?) = when (value) {
        null -> "Not set"
        else -> value.toString()
    }

    override val defaultValue: Int? = null

    /**
     * Both models give a non-negative slot, so the parent's getAll never hides this value.
     */
    override val deviceStorageIdx =
        when (parent.unidenDetectorType) {
            UnidenDetectorType.R4 -> 91
            UnidenDetectorType.R8 -> 101
        }

    // Position -1 of the range stands for "not set" (null)
    override val helper = object: PrefValueMapper<Int?> {
        private val range = IntRangeMapper(-1, 8, 1)
        override val positionsCount = range.count
        override fun prefValueToValue(prefValue: Int): Int? {
            val intValue = range.prefValueToValue(prefValue)
            // Range value -1 maps to null, and 0 to 8 are returned as the volume.
            return if (intValue == -1) null else intValue
        }
        // Null is sent to the position for -1, so not set survives a round trip through the bar.
        override fun valueToPrefValue(value: Int?) = range.valueToPosition(value ?: -1)
    }
}
