/*
 * Bogey tone setting with default shown value 1, which is device value 0, at device storage index
 * 73.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor

class SVBogeyTone(parent: SGTone) : BaseSVTone(parent) {
    override val name = "bogey"
    override fun getTitle(acc: SettingsAccessor) = "Bogey tone"
    override val defaultValue = 1
    override val deviceStorageIdx = 73
}
