/*
 * Defines the auto speed seek bar. The stored preference is a bar position, and the device value
 * is the speed at that position. The speed is looked up in the MPH or km/h list that the current
 * unit setting picks on each call.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.ds1_internal.unit.SVUnit

class SVAutoSpeedSetting(parent: SGUserPref) :
    BaseSVSeekBar<Int, SGUserPref>(parent), IQuamemexInternalValue<Int, Int> {

    override val name: String
        get() = "auto_speed"

    override val deviceStorageIdx = 0x4c

    override fun getTitle(acc: SettingsAccessor) = "Auto Speed Setting"

    override val defaultValue = 0

    /**
     * The km/h list is 20,30,…,90, which gives 8 positions, and the MPH list is 15,20,…,60, which
     * gives 10 positions. The default position 0 therefore means 20 km/h or 15 MPH.
     */
    val KMPH_VALUES = (20..90 step 10).toList()
    val MPH_VALUES = (15..60 step 5).toList()

    private fun getValues(acc: SettingsAccessor): List<Int> {
        return when (sUnit.getValue(acc)) {
            SVUnit.Value.MPH -> MPH_VALUES
            SVUnit.Value.KMPH -> KMPH_VALUES
        }
    }

    override fun getPositionsCount(acc: SettingsAccessor): Int {
        return getValues(acc).size
    }

    override fun prefValueToValue(prefValue: Int?): Int {
        return prefValue ?: defaultValue
    }

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int {
        val values = getValues(acc)
        // Positions outside the list are not clamped and send 60. For example, position 9 on the
        // 8-item km/h list sends 60.
        return values.getOrNull(value) ?: 60
    }

    override fun valueToPrefValue(value: Int): Int {
        return value
    }

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int {
        // A device speed that is not in the current list maps to position 0.
        return getValues(acc).indexOf(dValue).coerceAtLeast(0)
    }

    override fun getSummary(acc: SettingsAccessor, position: Int): String {
        // An out-of-range position shows a speed of 0 with the unit suffix.
        val speed = getValues(acc).getOrNull(position) ?: 0
        return when (sUnit.getValue(acc)) {
            SVUnit.Value.MPH -> "$speed MPH"
            SVUnit.Value.KMPH -> "$speed km/h"
        }
    }

    companion object {
        val sUnit get() = AppSettings.rd.ds1Internal.unit.unit
    }
}
