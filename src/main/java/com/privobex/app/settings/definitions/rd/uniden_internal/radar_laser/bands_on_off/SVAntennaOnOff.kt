/*
 * Defines an off-by-default radar toggle for one antenna side. It is stored at the caller's r9Id
 * on R9 units and at -1 on R4 and R8. One antenna value feeds both the stored name and the title,
 * each formatted in its own way.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.bands_on_off

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.AntennaSide
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVAntennaOnOff(
    parent: SGBandsOnOff,
    r9Id: Int,
    private val antenna: AntennaSide,
) : BaseSVQuamemexOnOffInternalValue<SGBandsOnOff>(parent) {
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> -1
        UnidenDetectorType.R9 -> r9Id
    }

    /**
     * The name comes from the antenna's string form, while the title below uses antenna.name. The
     * two match only if that string form is the name.
     */
    override val name: String get() = "${antenna}_radar"

    override val defaultValue: Boolean get() = false

    /**
     * This is a getter, so it is rebuilt on each read. An all-caps name becomes one capital
     * followed by lowercase letters.
     */
    private val titlePrefix: String get() = antenna.name.lowercase().replaceFirstChar { it.uppercase() }

    override fun getTitle(acc: SettingsAccessor) = "$titlePrefix radar"
}
