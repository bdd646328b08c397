/*
 * MRCD/CT tone setting with default shown value 5, which is device value 4, at device storage
 * index 40.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor

class SVMrcdTone(parent: SGTone) : BaseSVTone(parent) {
    override val name = "mrcd"
    override fun getTitle(acc: SettingsAccessor) = "MRCD/CT tone"
    override val defaultValue = 5
    override val deviceStorageIdx = 40
}
