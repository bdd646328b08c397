/*
 * Defines the idle mode choice among four modes, stored at index 36, with TIME as the default. The
 * enum, its name lookup and its labels must change together.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

class SVIdleMode(parent: SGDisplay) :
    BaseSVQuamemexSelectInternalValue<SVIdleMode.Value, SGDisplay>(parent) {
    enum class Value { SCAN, TIME, SMART_DARK, DARK }

    override fun getEnumValues() = Value.values()
    /**
     * Value.valueOf throws IllegalArgumentException for a name that is not one of SCAN, TIME,
     * SMART_DARK or DARK.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    /**
     * The when covers every constant, so adding a mode without a label fails to compile.
     */
    override fun getListItemTitle(value: Value) = when (value) {
        Value.SCAN -> "Scan"
        Value.TIME -> "Time"
        Value.SMART_DARK -> "Smart Dark"
        Value.DARK -> "Dark"
    }

    override val deviceStorageIdx = 36
    override val name = "idle_mode"
    override fun getTitle(acc: SettingsAccessor) = "Idle mode"
    override val defaultValue = Value.TIME
}
