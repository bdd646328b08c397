/*
 * Holds how camera direction is taken into account as one of three enum values, stored through
 * BaseSVEnumString by constant name. It is shown only while camera alerts are enabled. It can also
 * convert a value stored under the old "camera_direction_stragegy" key into this setting.
 */
package com.privobex.app.settings.definitions.cameras

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVConsiderDirection(parent: SGCameras) : BaseSVEnumString<SVConsiderDirection.Value, SGCameras>(parent) {

    enum class Value {
        UNIDIRECTIONAL, BIDIRECTIONAL, ALL_DIRECTIONAL
    }

    override val name = "direction"
    override fun getTitle(acc: SettingsAccessor): String = "Consider camera direction"
    override val defaultValue = Value.UNIDIRECTIONAL
    override fun getIsVisible(acc: SettingsAccessor) : Boolean = parent.enable.getValue(acc)

    override val legacyKeys: List<String>
        get() = listOf("camera_direction_stragegy")

    override fun getEnumValues() = Value.values()
    /**
     * `valueOf` throws IllegalArgumentException for any name that is not one of the three
     * constants.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * Long titles for the choice list; `getValueDescription` below gives the short text for the
     * same values.
     */
    override fun getListItemTitle(value: Value) = when (value) {
        Value.UNIDIRECTIONAL -> "Respect direction from the database"
        Value.BIDIRECTIONAL -> "Respect direction from the database, and alert on opposite cameras"
        Value.ALL_DIRECTIONAL -> "Ignore direction, alert based on proximity only"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Value) = when (value) {
        Value.UNIDIRECTIONAL -> "From DB"
        Value.BIDIRECTIONAL -> "From DB + opposite"
        Value.ALL_DIRECTIONAL -> "Ignore"
    }

    // Maps the legacy stored strategy string onto the enum; unknown values fall back to BIDIRECTIONAL.
    override fun migrate(ev: SettingsStore) {
        // A missing or non-string legacy value becomes "" and so ends as BIDIRECTIONAL, not the
        // UNIDIRECTIONAL default.
        val stored = ev.get(legacyKeys.first()) as? String ?: ""
        val migrated = when (stored) {
            "unidirectional" -> Value.UNIDIRECTIONAL
            "anyirectional" -> Value.ALL_DIRECTIONAL
            else -> Value.BIDIRECTIONAL
        }
        // Writes the constant's name, e.g. "ALL_DIRECTIONAL", under this setting's key.
        ev.put(migrated.name, key)
    }
}
