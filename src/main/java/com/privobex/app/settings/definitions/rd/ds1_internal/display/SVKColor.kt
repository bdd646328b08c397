/*
 * Sets up the K band color setting at index 34, replacing the RED default from BaseSVColor with
 * AMBER.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import app.settings.SettingsAccessor

class SVKColor(parent: SGDisplay) : BaseSVColor(parent) {
    override val deviceStorageIdx = 34
    override val name = "k_color"
    override fun getTitle(acc: SettingsAccessor) = "K band color"
    override val defaultValue = Value.AMBER
}
