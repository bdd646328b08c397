package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor

class SVKaTone(parent: SGTone) : BaseSVTone(parent) {
    override fun getName() = "ka"
    override fun getTitle(acc: SettingsAccessor) = "Ka band tone"
    /**
     * Default 3 is written to the device as 2.
     */
    override fun getDefaultValue() = 3
    override val deviceStorageIdx = 39
}
