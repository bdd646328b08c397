/*
 * Sets up the laser color setting at index 31, replacing the RED default from BaseSVColor with
 * BLUE.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import app.settings.SettingsAccessor

class SVLaserColor(parent: SGDisplay) : BaseSVColor(parent) {
    override val deviceStorageIdx = 31
    override val name = "laser_color"
    override fun getTitle(acc: SettingsAccessor) = "Laser color"
    override val defaultValue = Value.BLUE
}
