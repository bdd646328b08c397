/*
 * Defines the over-speed warning as a seek bar whose positions index into a list of speeds that
 * depends on the unit. The unit is read through sUnit on each call, so KMPH_VALUES or MPH_VALUES
 * is chosen every time. The stored preference is the position, while the device gets the speed
 * itself. Position 0 means off.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.ds1_internal.unit.SVUnit

class SVOverSpeedWarning(parent: SGUserPref) : BaseSVSeekBar<Int, SGUserPref>(parent), IQuamemexInternalValue<Int, Int> {

    companion object {
        val sUnit: SVUnit
            get() = AppSettings.rd.ds1Internal.unit.unit
    }

    /**
     * Off, then 80 to 160 km/h in steps of 10, so ten positions in all.
     */
    val KMPH_VALUES = listOf(0) + (8..16).map { it * 10 }
    /**
     * Off, then 65 to 105 MPH in steps of 5, so the list also has ten positions.
     */
    val MPH_VALUES = listOf(0) + (13..21).map { it * 5 }

    private fun getValues(acc: SettingsAccessor): List<Int> {
        return when (sUnit.getValue(acc)) {
            SVUnit.Value.MPH -> MPH_VALUES
            SVUnit.Value.KMPH -> KMPH_VALUES
        }
    }

    override fun getPositionsCount(acc: SettingsAccessor): Int {
        return getValues(acc).size
    }

    override val deviceStorageIdx: Int = 4
    override val name = "over_spd_warning"

    override fun getTitle(acc: SettingsAccessor): String {
        return "Over Speed Warning"
    }


    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int {
        // A device speed not in the list gives -1, which is clamped to position 0 (Off); for
        // example, 90 km/h maps to position 2.
        return getValues(acc).indexOf(dValue).coerceAtLeast(0)
    }


    override val defaultValue: Int
        get() = 0

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        val kphValue = getValues(acc).getOrNull(value) ?: 0


        return if (kphValue == 0) {
            "Off"
        } else {
            when (sUnit.getValue(acc)) {
                SVUnit.Value.MPH -> "$kphValue MPH"
                SVUnit.Value.KMPH -> "$kphValue km/h"
            }
        }
    }

    override fun prefValueToValue(value: Int?) = value ?: defaultValue

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int {
        return getValues(acc).getOrNull(value) ?: 0
    }

    override fun valueToPrefValue(value: Int): Int = value
}
