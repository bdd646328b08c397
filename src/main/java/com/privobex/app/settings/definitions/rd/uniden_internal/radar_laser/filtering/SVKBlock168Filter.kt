/*
 * A three-way setting for the K block filter at 24.168, defaulting to Off and stored at index 34
 * on R4 or 36 on R8. Enum names map to values and to display titles.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKBlock168Filter(parent: SGFiltering) : BaseSVQuamemexSelectInternalValue<SVKBlock168Filter.Value, SGFiltering>(parent) {
    override fun getTitle(acc: SettingsAccessor) = "K block 24.168 (±0.002) filter"
    override val name: String get() = "blk_168_filter"
    override val defaultValue: Value get() = Value.OFF
    /**
     * Value.valueOf throws IllegalArgumentException for any name other than OFF, ON or WEAK.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues() = Value.values()

    enum class Value { OFF, ON, WEAK }
    /**
     * The when covers every Value, so adding a constant forces a title to be added here.
     */
    override fun getListItemTitle(value: Value) = when(value) {
        Value.OFF -> "Off"
        Value.ON -> "On"
        Value.WEAK -> "Weak only"
    }

    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 34
        UnidenDetectorType.R8 -> 36
    }
}
