/*
 * Chooses whether a marker appears for all alerts or only for active ones, stored under the name
 * map_icon and defaulting to ALWAYS_SHOW. It is shown only while the parent's enable switch is on.
 */
package com.privobex.app.settings.definitions.notifications.components.map_marker

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor

class SVMapIcon(parent: SGMapMarker) : BaseSVEnumString<SVMapIcon.Value, SGMapMarker>(parent) {
    override val name: String
        get() = "map_icon"
    override val defaultValue: Value
        get() = Value.ALWAYS_SHOW

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enable.getValue(acc)
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Map marker"
    }

    /**
     * Value.valueOf throws IllegalArgumentException for a name that matches no constant, so
     * renaming a constant makes the old name fail here.
     */
    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.ALWAYS_SHOW -> "Show for all alerts"
            Value.ACTIVE_ONLY -> "Show for active alerts only"
        }
    }
    enum class Value {
        ALWAYS_SHOW, ACTIVE_ONLY
    }
}
