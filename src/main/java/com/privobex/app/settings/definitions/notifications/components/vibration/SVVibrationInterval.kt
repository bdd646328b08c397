/*
 * Defines the vibration interval as one of the SHORT, MEDIUM or LONG constants, defaulting to
 * MEDIUM and shown only while vibration is enabled. The stored name is mapped back to a constant
 * through getEnumValueOf.
 */
package com.privobex.app.settings.definitions.notifications.components.vibration

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import java.util.Locale

class SVVibrationInterval(parent: SGVibration<*>)
    : BaseSVEnumString<SVVibrationInterval.Value, SGVibration<*>>(parent) {
    override fun getTitle(acc: SettingsAccessor) = "Vibration interval"
    override val defaultValue get() = Value.MEDIUM
    override val name get() = "interval"
    override fun getIsVisible(acc: SettingsAccessor) = parent.enable.getValue(acc)

    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues() = Value.values()

    enum class Value {
        SHORT, MEDIUM, LONG
    }

    /**
     * Each list title is the lowercased constant name with its first letter capitalised, so MEDIUM
     * is shown as "Medium".
     */
    override fun getListItemTitle(value: Value) = value.name.lowercase().replaceFirstChar {
        if (it.isLowerCase()) it.titlecase(Locale.getDefault())
        else it.toString()
    }

}
