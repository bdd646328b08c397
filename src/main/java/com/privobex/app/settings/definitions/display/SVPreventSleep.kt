/*
 * Defines the display setting for when sleep is prevented, with six options and WHEN_RUNNING as
 * default; the overrides give the base class the option list, the lookup from name to value and
 * one label per option.
 */
package com.privobex.app.settings.definitions.display

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor

class SVPreventSleep(
    parent: SGDisplay
) : BaseSVEnumString<SVPreventSleep.Value, SGDisplay>(parent) {
    enum class Value {
        ALWAYS, WHEN_RUNNING, WHEN_CHARGING, WHEN_RUNNING_AND_CHARGING, WHEN_RUNNING_OR_CHARGING, NEVER,
    }

    override val name = "prevent_sleep"
    override fun getEnumValues() = Value.entries.toTypedArray()
    override val defaultValue: Value get() = Value.WHEN_RUNNING

    /**
     * Value.valueOf throws IllegalArgumentException for any name that is not an exact constant
     * name.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getListItemTitle(value: Value) = when (value) {
        Value.ALWAYS -> "Always"
        Value.WHEN_RUNNING -> "Only when running"
        Value.WHEN_CHARGING -> "Only when charging"
        Value.WHEN_RUNNING_AND_CHARGING -> "When running AND charging"
        Value.WHEN_RUNNING_OR_CHARGING -> "When running OR charging"
        Value.NEVER -> "Never"
    }

    override fun getTitle(acc: SettingsAccessor) = "Prevent display from sleeping"
}
