/*
 * K band tone setting with default shown value 4, which is device value 3, at device storage index
 * 41.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor

class SVKTone(parent: SGTone) : BaseSVTone(parent) {
    override val name = "k"
    override fun getTitle(acc: SettingsAccessor) = "K band tone"
    override val defaultValue = 4
    override val deviceStorageIdx = 41
}
