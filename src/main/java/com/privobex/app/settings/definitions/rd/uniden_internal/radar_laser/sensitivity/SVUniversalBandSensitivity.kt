/*
 * One class serves every band sensitivity seek bar. The band label gives its key and title, and
 * the detector type picks which of the two given storage indices it uses.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.sensitivity

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVUniversalBandSensitivity(parent: SGSensitivity,
      private val bandName: String,
      r4Id: Int,
      r8Id: Int)
    : BaseSVSeekBarWithHelper<Int, SGSensitivity>(parent), IQuamemexInternalValue<Int, Int> {
    /**
     * For "Ka band", lowercase gives "ka band", replace gives "ka_band", and removing the suffix
     * leaves "ka".
     */
    override val name: String = bandName.lowercase().replace(" ", "_").removeSuffix("_band")
    override fun getTitle(acc: SettingsAccessor): String = "$bandName sensitivity"

    /**
     * This when is exhaustive without an else branch, so a new detector type must be handled here
     * before the code compiles.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> r4Id
        UnidenDetectorType.R8 -> r8Id
    }

    override val defaultValue: Int = 100

    override fun getSummary(acc: SettingsAccessor, value: Int) = "$value%"

    override val helper = IntRangeMapper(30, 100, 10)

    /**
     * Device and preference values share one encoding, so both directions simply reuse the
     * preference conversions.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int = prefValueToValue(dValue)

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int = valueToPrefValue(value)
}
