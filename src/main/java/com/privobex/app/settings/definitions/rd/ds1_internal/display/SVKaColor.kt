/*
 * Sets up the Ka band color setting at index 32. It keeps BaseSVColor's RED default because it
 * does not override it.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import app.settings.SettingsAccessor

class SVKaColor(parent: SGDisplay) : BaseSVColor(parent) {
    override val deviceStorageIdx = 32
    override val name = "ka_color"
    override fun getTitle(acc: SettingsAccessor) = "Ka band color"
}
