/*
 * Defines the muting-mode choice as a four-value enum with a status text and a list title for each
 * value. Migration reads the legacy v1MutingMode string, parses it into Value and stores it with
 * putValue. If parsing fails, it logs and returns, leaving the new key unwritten.
 */
package com.privobex.app.settings.definitions.rd.operational

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.support.AppUtils

class SVMutingMode(parent: SGOperational) :
    BaseSVEnumString<SVMutingMode.Value, SGOperational>(parent) {
    override val name = "muting_mode"

    override fun getTitle(acc: SettingsAccessor) = "Muting mode"

    override fun getValueDescription(acc: SettingsAccessor, value: Value) = when (value) {
        Value.ALWAYS_UNMUTED -> "Don't control muting"
        Value.WHEN_UNMUTED -> "With unmuted alerts"
        Value.WHEN_BEEPER -> "With alerts with beeper"
        Value.ALWAYS_MUTED -> "Always muted"
    }

    override fun getListItemTitle(value: Value) = when (value) {
        Value.ALWAYS_UNMUTED -> "Don't control muting"
        Value.WHEN_UNMUTED -> "Unmuted when unmuted alerts present"
        Value.WHEN_BEEPER -> "Unmuted when alerts with beeper present"
        Value.ALWAYS_MUTED -> "Always muted"
    }

    override val defaultValue = Value.WHEN_UNMUTED

    override fun getEnumValues() = Value.values()

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun migrate(ev: SettingsStore) {
        val enumValue = try {
            // The fallback name matches defaultValue, so an absent or non-String legacy value
            // migrates to WHEN_UNMUTED. A stored name such as "MUTED" matches no constant, so it
            // throws and is caught below.
            getEnumValueOf(((ev.get(legacyKeys.first()) as? String) ?: "WHEN_UNMUTED"))
        } catch (ex: Exception) {
            AppUtils.logErrorWithCause("SVMutingMode", "Failed to migrate preference", ex)
            return
        }
        putValue(ev, enumValue)
    }

    override val legacyKeys get() = listOf("v1MutingMode")

    enum class Value {
        ALWAYS_UNMUTED,
        WHEN_UNMUTED,
        WHEN_BEEPER,
        ALWAYS_MUTED
    }
}
