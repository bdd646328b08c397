/*
 * Defines the display-mode choice as a five-value enum, visible only for the V1G2 connection type,
 * with a status text and a list title for each value. Migration parses the legacy string into
 * Value and stores it through putValue. If parsing fails, it logs the error and leaves the new key
 * unwritten.
 */
package com.privobex.app.settings.definitions.rd.operational

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import com.privobex.app.settings.definitions.rd.SVConnectionType
import app.support.AppUtils

class SVDisplayMode(parent: SGOperational) :
    BaseSVEnumString<SVDisplayMode.Value, SGOperational>(parent) {
    /**
     * Unlike the group, this reads the connection type through the global AppSettings.rd rather
     * than the parent, so it is hidden for every type but V1G2.
     */
    override fun getIsVisible(acc: SettingsAccessor) =
        AppSettings.rd.connectionType.getValue(acc) == SVConnectionType.Value.V1G2

    override val name = "display_mode"

    override fun getTitle(acc: SettingsAccessor) = "Display mode"

    override fun getValueDescription(acc: SettingsAccessor, value: Value) = when (value) {
        Value.ALWAYS_ON -> "Always on"
        Value.WHEN_ANY -> "With any signal"
        Value.WHEN_UNMUTED -> "With unmuted alerts"
        Value.WHEN_BEEPER -> "With alerts with beeper"
        Value.ALWAYS_OFF -> "Always off"
    }

    override fun getListItemTitle(value: Value) = when (value) {
        Value.ALWAYS_ON -> "Always on"
        Value.WHEN_ANY -> "On when any signal present"
        Value.WHEN_UNMUTED -> "On when unmuted alerts present"
        Value.WHEN_BEEPER -> "On when alerts with beeper present"
        Value.ALWAYS_OFF -> "Always off"
    }

    override val defaultValue = Value.WHEN_UNMUTED

    override fun getEnumValues() = Value.values()

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun migrate(ev: SettingsStore) {
        val enumValue = try {
            // A missing or non-String legacy value falls back to "WHEN_UNMUTED", which matches
            // defaultValue. A name that matches no constant, such as "FOO", makes valueOf throw.
            getEnumValueOf(((ev.get(legacyKeys.first()) as? String) ?: "WHEN_UNMUTED"))
        } catch (ex: Exception) {
            AppUtils.logErrorWithCause("SVDisplayMode", "Failed to migrate preference", ex)
            return
        }
        putValue(ev, enumValue)
    }

    override val legacyKeys get() = listOf("v1DisplayMode")

    /**
     * Constant names are parsed from legacy strings, so renaming one stops those strings from
     * migrating.
     */
    enum class Value {
        ALWAYS_ON,
        WHEN_ANY,
        WHEN_UNMUTED,
        WHEN_BEEPER,
        ALWAYS_OFF
    }
}
