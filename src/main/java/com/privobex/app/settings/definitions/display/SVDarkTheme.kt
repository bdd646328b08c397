/*
 * Theme choice among four enum values that defaults to following the system and is offered only
 * when the debug build flag is on.
 */
package com.privobex.app.settings.definitions.display

import app.settings.SettingsAccessor
import app.alerts.BuildFlags

import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVDarkTheme(parent: SGDisplay) : BaseSVEnumString<SVDarkTheme.Value, SGDisplay>(parent) {
    enum class Value { LIGHT, DARK, SYSTEM, SCHEDULE }

    override val name = "dark_theme"
    override val defaultValue = Value.SYSTEM
    override fun getEnumValues() = Value.values()
    /**
     * Enum valueOf throws IllegalArgumentException for any name other than LIGHT, DARK, SYSTEM or
     * SCHEDULE.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getTitle(acc: SettingsAccessor) = "Dark theme"

    /**
     * The when covers every enum value, so adding a value fails to compile until a label is added
     * here.
     */
    override fun getListItemTitle(value: Value) = when (value) {
        Value.LIGHT -> "Light"
        Value.DARK -> "Dark"
        Value.SYSTEM -> "Same as system"
        Value.SCHEDULE -> "Sunrise/sunset-based"
    }

    override fun getIsVisible(acc: SettingsAccessor) = BuildFlags.debugEnabled.value
}
