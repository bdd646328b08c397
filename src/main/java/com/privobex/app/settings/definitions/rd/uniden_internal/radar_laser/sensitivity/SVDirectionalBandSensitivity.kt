/*
 * Defines one slider setting for radar/laser sensitivity per band and antenna side, stored as a
 * percentage. The setting key and title are built from the band name and antenna, and whether the
 * value has a device storage slot depends on the parent group's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.sensitivity

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.AntennaSide
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import java.util.Locale
import app.settings.SettingsAccessor
import y6.SeekHelper

class SVDirectionalBandSensitivity(
    parent: SGSensitivity,
    private val bandName: String,
    r9Id: Int,
    private val antenna: AntennaSide
) : BaseSVSeekBarWithHelper<SGSensitivity>(parent),
    IQuamemexInternalValue {
    override val helper = SeekHelper(
        30, 100, 10
    )

    /**
     * Builds the key from the lowercased band name, with spaces turned into underscores and a
     * trailing "_band" removed, then the lowercased antenna name; e.g. "Ka Band" becomes "ka"
     * before "_" and the antenna part are appended.
     */
    override val name = bandName.lowercase(Locale.ROOT).replace(" ", "_").removeSuffix("_band") +
            "_" + antenna.name.lowercase(Locale.ROOT)

    // Only the R9 stores this setting on the device
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R8, UnidenDetectorType.R4 -> -1
        UnidenDetectorType.R9 -> r9Id
    }

    private fun getTitlePrefix(): String {
        // Capitalizes only the first letter of the lowercased antenna name, e.g. REAR becomes
        // "Rear".
        return antenna.name.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "${getTitlePrefix()} $bandName sensitivity"
    }

    override val defaultValue = 100

    /**
     * Device and stored preference values use the same mapping, so a raw device number is
     * converted exactly as a stored preference would be.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int {
        return prefValueToValue(dValue)
    }

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int {
        return valueToPrefValue(value)
    }

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return "$value%"
    }
}
