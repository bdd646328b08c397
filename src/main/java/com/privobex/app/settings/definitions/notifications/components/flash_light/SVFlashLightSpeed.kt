/*
 * Defines the flashing speed as one of three entries, defaulting to MEDIUM. It is shown only while
 * the flashlight switch is on.
 */
package com.privobex.app.settings.definitions.notifications.components.flash_light

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import java.util.Locale

class SVFlashLightSpeed(parent: SGFlashLight<*>) : BaseSVEnumString<SVFlashLightSpeed.Value, SGFlashLight<*>>(parent) {

    override val name: String get() = "speed"
    override fun getTitle(acc: SettingsAccessor): String = "Flashing speed"
    override val defaultValue: Value get() = Value.MEDIUM
    /**
     * Value.valueOf throws for any name that is not an entry, so renaming an entry breaks lookup
     * of its old name.
     */
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)
    override fun getEnumValues(): Array<Value> = Value.values()
    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)

    override fun getListItemTitle(value: Value): String {
        // For example, MEDIUM becomes Medium: the name is lowercased, then its first letter is
        // titlecased in the default locale.
        return value.name.lowercase()
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }

    enum class Value {
        FAST,
        MEDIUM,
        SLOW
    }

    override val legacyKeys: List<String> get() = emptyList()
}
