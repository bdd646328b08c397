/*
 * Chooses when a label is drawn next to the marker, defaulting to ACTIVE_ONLY and hidden while the
 * parent's switch is off. The parent's checkLabel only consults this value after the marker itself
 * passes checkIcon.
 */
package com.privobex.app.settings.definitions.notifications.components.map_marker

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor

class SVMapLabel(parent: SGMapMarker) : BaseSVEnumString<SVMapLabel.Value, SGMapMarker>(parent) {
    override val name: String
        get() = "map_label"
    override val defaultValue: Value
        get() = Value.ACTIVE_ONLY

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enable.getValue(acc)
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Label next to the marker"
    }

    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.ALWAYS_SHOW -> "Show for all alerts"
            Value.ACTIVE_ONLY -> "Show for active alerts only"
            Value.NEVER_SHOW -> "Don't show"
        }
    }
    /**
     * Unlike SVMapIcon this has NEVER_SHOW, because hiding the marker itself is left to the enable
     * switch. Each when over Value in this file and in SGMapMarker must gain a branch if a
     * constant is added.
     */
    enum class Value {
        ALWAYS_SHOW, ACTIVE_ONLY, NEVER_SHOW
    }
}
