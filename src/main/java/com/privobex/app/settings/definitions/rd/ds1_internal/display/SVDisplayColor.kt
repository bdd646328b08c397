/*
 * Sets up the display color setting at index 30, keeping the color list and the RED default from
 * BaseSVColor.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import app.settings.SettingsAccessor

class SVDisplayColor(parent: SGDisplay) : BaseSVColor(parent) {
    override val deviceStorageIdx = 30
    override val name = "display_color"
    override fun getTitle(acc: SettingsAccessor) = "Display color"
}
