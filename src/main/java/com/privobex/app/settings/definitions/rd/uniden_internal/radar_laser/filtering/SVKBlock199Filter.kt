/*
 * A three-way setting for the K block filter at 24.199, built like SVKBlock168Filter and
 * defaulting to Off. It uses the key blk_199_filter and storage index 33 on R4 or 35 on R8, one
 * below the 24.168 filter.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKBlock199Filter(parent: SGFiltering) : BaseSVQuamemexSelectInternalValue<SVKBlock199Filter.Value, SGFiltering>(parent) {
    override fun getTitle(acc: SettingsAccessor) = "K block 24.199 (±0.002) filter"
    override val name: String get() = "blk_199_filter"
    override val defaultValue: Value get() = Value.OFF
    /**
     * Names are case-sensitive: "weak" fails with IllegalArgumentException, and only "WEAK"
     * parses.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues() = Value.values()

    enum class Value { OFF, ON, WEAK }
    /**
     * WEAK is shown as "Weak only"; the other two titles follow the constant names.
     */
    override fun getListItemTitle(value: Value) = when(value) {
        Value.OFF -> "Off"
        Value.ON -> "On"
        Value.WEAK -> "Weak only"
    }

    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 33
        UnidenDetectorType.R8 -> 35
    }
}
