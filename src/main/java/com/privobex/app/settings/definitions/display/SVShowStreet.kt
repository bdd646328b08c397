/*
 * Switch, on by default, for showing the current street name; display_street_name is its legacy
 * key, and no migration is overridden here.
 */
package com.privobex.app.settings.definitions.display

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVShowStreet(parent: SGDisplay) : BaseSVSwitch<SGDisplay>(parent) {
    override val name = "show_street"
    override val legacyKeys = listOf("display_street_name")
    override val defaultValue = true
    override fun getTitle(acc: SettingsAccessor) = "Show current street name"
}
