/*
 * Declares the X band color setting on the shared BaseSVColor base, stored at device slot 35 and
 * defaulting to GREEN.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import app.settings.SettingsAccessor

class SVXColor(parent: SGDisplay) : BaseSVColor(parent) {
    override val deviceStorageIdx = 35

    override val name = "x_color"

    override fun getTitle(acc: SettingsAccessor) = "X band color"

    override val defaultValue = Value.GREEN
}
