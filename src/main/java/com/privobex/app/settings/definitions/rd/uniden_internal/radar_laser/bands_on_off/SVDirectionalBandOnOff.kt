/*
 * Defines an on/off toggle for one radar band on one antenna side. The caller supplies the display
 * band name, the default value and the R9 storage index. The band name is used as written in the
 * title but normalised for the stored name, so two bands that normalise alike on the same side
 * would share a name.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.bands_on_off

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.AntennaSide
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVDirectionalBandOnOff(
    parent: SGBandsOnOff,
    private val bandName: String,
    override val defaultValue: Boolean,
    r9Id: Int,
    private val antenna: AntennaSide,
) : BaseSVQuamemexOnOffInternalValue<SGBandsOnOff>(parent) {
    /**
     * This runs once at construction. For example, "X/Y Band" becomes "x/y band", then "x/y_band",
     * then "x_y_band", then "x_y" once the "_band" suffix is dropped. The lowercased antenna name
     * is then appended after an underscore.
     */
    override val name = run {
        val bandNamePart = bandName.lowercase()
            .replace(" ", "_")
            .replace("/", "_")
            .removeSuffix("_band")

        val directionPart = antenna.name.lowercase()

        "${bandNamePart}_$directionPart"
    }

    /**
     * On R9 the index is r9Id as given. R4 and R8 get -1.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> -1
        UnidenDetectorType.R9 -> r9Id
    }

    private val titlePrefix: String get() = antenna.name.lowercase().replaceFirstChar { it.uppercase() }

    override fun getTitle(acc: SettingsAccessor) = "$titlePrefix $bandName"
}
