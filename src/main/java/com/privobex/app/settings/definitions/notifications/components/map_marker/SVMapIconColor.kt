package com.privobex.app.settings.definitions.notifications.components.map_marker

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor

/**
 * Chooses whether the marker color follows the alert type or the severity, defaulting to
 * ALERT_TYPE and hidden while the parent's switch is off. Neither checkIcon, checkLabel nor
 * getSummary in the parent reads this value.
 */
class SVMapIconColor(parent: SGMapMarker) : BaseSVEnumString<SVMapIconColor.Value, SGMapMarker>(parent) {
    override val name: String
        get() = "map_icon_color"
    override val defaultValue: Value
        get() = Value.ALERT_TYPE

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enable.getValue(acc)
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Map marker color"
    }

    /**
     * Only the exact constant names ALERT_TYPE and SEVERITY parse. Any other string makes
     * Value.valueOf throw IllegalArgumentException.
     */
    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.ALERT_TYPE -> "Color based on alert type (same as label)"
            Value.SEVERITY -> "Color based on severity (same as severity dots)"
        }
    }
    enum class Value {
        ALERT_TYPE, SEVERITY
    }
}
