/*
 * Laser tone setting with default shown value 1, which is device value 0, at device storage index
 * 38.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.tone

import app.settings.SettingsAccessor

class SVLaserTone(parent: SGTone) : BaseSVTone(parent) {
    override val name = "laser"
    override fun getTitle(acc: SettingsAccessor) = "Laser tone"
    override val deviceStorageIdx: Int = 38
    override val defaultValue = 1
}
