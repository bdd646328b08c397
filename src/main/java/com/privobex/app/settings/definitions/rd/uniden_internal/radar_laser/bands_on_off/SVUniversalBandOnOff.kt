/*
 * Defines one band's on/off switch from a title, a default and one storage index per detector
 * type, and derives its key name from the title.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.bands_on_off

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVUniversalBandOnOff(
    parent: SGBandsOnOff,
    private val bandName: String,
    override val defaultValue: Boolean,
    r4Id: Int, r8Id: Int
) : BaseSVQuamemexOnOffInternalValue<SGBandsOnOff>(parent) {
    override fun getTitle(acc: SettingsAccessor) = bandName
    // e.g. "X band" -> "x", "MRCD/T" -> "mrcd_t"
    override val name = bandName.lowercase().replace(" ", "_").replace("/", "_").removeSuffix("_band")
    /**
     * This is evaluated once, at construction, from the parent's detector type. The when has no
     * else, so R4 and R8 are the only detector types it can handle, and a new type would not
     * compile here.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> r4Id
        UnidenDetectorType.R8 -> r8Id
    }
}
