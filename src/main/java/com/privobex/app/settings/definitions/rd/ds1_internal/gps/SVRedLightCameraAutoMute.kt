/*
 * Defines a seek-bar setting whose preference value is a position index, while the device gets a
 * speed threshold taken from a list picked by the current unit setting. Because getValues picks
 * the list on every call, the same position means a different speed when the unit changes.
 * Position 0 maps to speed 0 and is shown as Off.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.ds1_internal.unit.SVUnit

class SVRedLightCameraAutoMute(parent: SGGps) :
    BaseSVSeekBar<Int, SGGps>(parent), IQuamemexInternalValue<Int, Int> {

    companion object {
        val sUnit: SVUnit get() = AppSettings.rd.ds1Internal.unit.unit
    }

    // First entry 0 means off; the rest are the auto mute speed thresholds
    val KMPH_VALUES = listOf(0) + (9..12).map { it * 10 }

    /**
     * Mph list is 0, 55, 60, 65, 70 and km/h list is 0, 90, 100, 110, 120, so both have five
     * positions.
     */
    val MPH_VALUES = listOf(0) + (11..14).map { it * 5 }

    private fun getValues(acc: SettingsAccessor) = when (sUnit.getValue(acc)) {
        SVUnit.Value.MPH -> MPH_VALUES
        SVUnit.Value.KMPH -> KMPH_VALUES
    }

    override fun getPositionsCount(acc: SettingsAccessor) =
        getValues(acc).size

    override val name = "rlc_auto_mute"
    override val deviceStorageIdx = 52
    override fun getTitle(acc: SettingsAccessor) = "Red light cameras auto mute"

    override fun prefValueToValue(value: Int?) = value ?: defaultValue

    override fun valueToPrefValue(value: Int) = value

    /**
     * A position outside the list sends 0, for example position 7 in either unit.
     */
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int) =
        getValues(acc).getOrNull(value) ?: 0

    /**
     * A device speed missing from the current list gives -1, clamped to position 0; for example
     * 100 read in mph mode becomes 0.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int) =
        getValues(acc).indexOf(dValue).coerceAtLeast(0)

    override val defaultValue = 0

    /**
     * Example: position 2 shows "60 MPH" in mph mode and "100 km/h" in km/h mode.
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        val mValue = getValues(acc).getOrNull(value) ?: 0
        return if (mValue == 0) {
            "Off"
        } else {
            when (sUnit.getValue(acc)) {
                SVUnit.Value.MPH -> "$mValue MPH"
                SVUnit.Value.KMPH -> "$mValue km/h"
            }
        }
    }
}
