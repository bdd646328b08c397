/*
 * Defines the advanced lockout setting as a three-option select, stored at device slot 75 and
 * defaulting to V10.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

import app.settings.SettingsAccessor

class SVAdvancedLockout(parent: SGGps)
    : BaseSVQuamemexSelectInternalValue<SVAdvancedLockout.Value, SGGps>(parent)
{
    enum class Value {
        V10,
        V15,
        V20
    }

    override val deviceStorageIdx = 75

    override val name = "advanced_lockout"

    override fun getTitle(acc: SettingsAccessor) = "Advanced Lockout"

    override val defaultValue = Value.V10

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues() = Value.values()

    /**
     * V10, V15 and V20 show as ±10, ±15 and ±20 MHz. Lookup through getEnumValueOf uses the
     * constant names, not these labels.
     */
    override fun getListItemTitle(value: Value) = when (value) {
        Value.V10 -> "±10 MHz"
        Value.V15 -> "±15 MHz"
        Value.V20 -> "±20 MHz"
    }
}
