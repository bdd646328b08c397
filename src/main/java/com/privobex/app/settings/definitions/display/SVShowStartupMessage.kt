/*
 * Switch, on by default, for the thanks message on the startup screen; its migration reads the
 * old, inverted blank_startup_screen value.
 */
package com.privobex.app.settings.definitions.display

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVShowStartupMessage(parent: SGDisplay) : BaseSVSwitch<SGDisplay>(parent) {
    override val name = "show_startup_message"
    override val legacyKeys = listOf("blank_startup_screen")
    override val defaultValue = true
    override fun getTitle(acc: SettingsAccessor) = "Show \"thanks\" message on startup screen"

    // The legacy key stored the inverse ("blank screen"), so it is negated on migration
    override fun migrate(ev: SettingsStore) {
        // A missing or uncastable legacy value falls back to !defaultPrefValue, so the default
        // gets stored; a legacy true stores false.
        val legacyValue: Boolean = castPrefValue(ev.get(legacyKeys.first()))
            ?: !defaultPrefValue
        ev.put(!legacyValue, key)
    }
}
