/*
 * Chooses whether lockouts reported by the detector are respected or ignored, with RESPECT as the
 * default. The setting is visible unless SGRd's connection type is V1G2. While it is hidden,
 * getValue returns IGNORE whatever is stored.
 */
package com.privobex.app.settings.definitions.rd.lockouts

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import com.privobex.app.settings.definitions.rd.SVConnectionType

class SVDeviceLockoutsIntegration(parent: SGLockouts) : BaseSVEnumString<SVDeviceLockoutsIntegration.Value, SGLockouts>(parent) {
    override val name: String
        get() = "device_lockouts"
    override val defaultValue: Value
        get() = Value.RESPECT

    override fun getTitle(acc: SettingsAccessor): String = "Lockouts provided by detector"

    /**
     * Enum valueOf throws IllegalArgumentException for any name other than IGNORE or RESPECT.
     */
    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getListItemTitle(value: Value): String {
        // The when has no else branch, so adding a Value constant will not compile until it gets a
        // title here.
        return when (value) {
            Value.IGNORE -> "Ignore detector lockouts"
            Value.RESPECT -> "Respect detector lockouts"
        }
    }

    override fun getValue(acc: SettingsAccessor): Value {
        // Detector lockouts are ignored while this setting is hidden (V1G2 connections).
        return if (this.getIsVisible(acc)) super.getValue(acc) else Value.IGNORE
    }

    enum class Value {
        IGNORE,
        RESPECT,
    }

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.parent.connectionType.getValue(acc) != SVConnectionType.Value.V1G2
    }
    /**
     * An empty list, so there is no older key to read a value from.
     */
    override val legacyKeys = listOf<String>()
}
