/*
 * X band tone setting with default shown value 2, which is device value 1, at device storage index
 * 42.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor

class SVXTone(parent: SGTone) : BaseSVTone(parent) {
    override val name = "x"
    override fun getTitle(acc: SettingsAccessor) = "X band tone"
    override val defaultValue = 2
    override val deviceStorageIdx = 42
}
