/*
 * Switch, on by default, for showing the current speed limit; display_psl is listed as its legacy
 * key, and no custom migration is defined here.
 */
package com.privobex.app.settings.definitions.display

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVShowPsl(parent: SGDisplay) : BaseSVSwitch<SGDisplay>(parent) {
    override val name = "show_psl"
    override val legacyKeys = listOf("display_psl")
    override val defaultValue = true
    override fun getTitle(acc: SettingsAccessor) = "Show current speed limit"
}
