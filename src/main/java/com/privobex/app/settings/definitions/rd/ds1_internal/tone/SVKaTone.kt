/*
 * Ka band tone setting with default shown value 3, which is device value 2, at device storage
 * index 39.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor

class SVKaTone(parent: SGTone) : BaseSVTone(parent) {
    override val name = "ka"
    override fun getTitle(acc: SettingsAccessor) = "Ka band tone"
    override val defaultValue = 3
    override val deviceStorageIdx = 39
}
