package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor

class SVMrcdTone(parent: SGTone) : BaseSVTone(parent) {
    override fun getName() = "mrcd"
    override fun getTitle(acc: SettingsAccessor) = "MRCD/CT tone"
    /**
     * Default 5 is written to the device as 4.
     */
    override fun getDefaultValue() = 5
    override val deviceStorageIdx = 40
}
