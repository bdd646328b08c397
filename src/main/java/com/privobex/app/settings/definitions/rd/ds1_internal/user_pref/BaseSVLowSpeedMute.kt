/*
 * Shared base for low speed mute seek bars. The stored preference is the bar position, and the
 * device value is the speed at that position. That speed comes from the MPH or km/h list chosen by
 * the unit setting on every call, so changing the unit reinterprets the same stored position.
 * Subclasses supply the name, title and default.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.ds1_internal.unit.SVUnit

abstract class BaseSVLowSpeedMute(parent: SGUserPref) : BaseSVSeekBar<Int, SGUserPref>(parent), IQuamemexInternalValue<Int, Int> {

    override val deviceStorageIdx = 0x3

    /**
     * The km/h list is 0,10,…,100, which gives 11 positions, and the MPH list is 0,5,…,65, which
     * gives 14 positions; index 0 is the off value.
     */
    val KMPH_VALUES = listOf(0) + (1..10).map { it * 10 }
    val MPH_VALUES = listOf(0) + (1..13).map { it * 5 }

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
        // An out-of-range position is clamped, so position 20 on the MPH list sends 65.
        return values[value.coerceIn(0 until values.size)]
    }

    override fun valueToPrefValue(value: Int): Int {
        return value
    }

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int {
        // A device speed missing from the current list gives -1 from indexOf, which is raised to
        // position 0.
        return getValues(acc).indexOf(dValue).coerceAtLeast(0)
    }

    // A speed of 0 means the mute is switched off
    override fun getSummary(acc: SettingsAccessor, position: Int): String {
        val speed = getValues(acc).getOrNull(position) ?: 0
        return if (speed == 0) {
            "Off"
        } else {
            when (sUnit.getValue(acc)) {
                SVUnit.Value.MPH -> "$speed MPH"
                SVUnit.Value.KMPH -> "$speed km/h"
            }
        }
    }

    companion object {
        val sUnit get() = AppSettings.rd.ds1Internal.unit.unit
    }
}
