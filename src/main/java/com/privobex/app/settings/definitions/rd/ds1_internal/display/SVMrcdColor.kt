/*
 * Sets up the MRCD/CT color setting at index 33, replacing the RED default from BaseSVColor with
 * PURPLE.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import app.settings.SettingsAccessor

class SVMrcdColor(parent: SGDisplay) : BaseSVColor(parent) {
    override val deviceStorageIdx = 33
    override val name = "mrcd_color"
    override fun getTitle(acc: SettingsAccessor) = "MRCD/CT color"
    override val defaultValue = Value.PURPLE
}
