/*
 * Stores the auto city speed as a seek bar position that indexes into a speed list picked by the
 * current speed units. Device values are found by indexing that list, and they are mapped back by
 * searching it. The units setting comes from the R4 or R8 internal group according to the parent's
 * detector type. When the units change, the stored position is converted through unidenKmphToMph
 * or unidenMphToKmph.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.mode

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.IUnitsDependentValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import com.privobex.app.settings.definitions.rd.uniden_internal.operational.SVSpeedUnits

class SVAutoCityModeSpeed(parent: SGMode) : BaseSVSeekBar<Int, SGMode>(parent), IQuamemexInternalValue<Int, Int>, IUnitsDependentValue {
    override val deviceStorageIdx = 5

    override val name = "auto_city_speed"
    override fun getTitle(acc: SettingsAccessor): String = "Auto city mode speed"

    /**
     * MPH gives 11 positions (10, 15, …, 60), while km/h gives 10 positions (10, 20, …, 100).
     */
    val MPH_VALUES = (10..60).step(5).toList()
    val KMPH_VALUES = (10..100).step(10).toList()

    // Seek bar positions index into the speed list of the current units.
    private fun getValues(acc: SettingsAccessor): List<Int> {
        val values = when(sUnit.getValue(acc)){
            SVSpeedUnits.Value.MPH -> MPH_VALUES
            SVSpeedUnits.Value.KMPH -> KMPH_VALUES
        }
        return values
    }

    val sUnit: SVSpeedUnits get() = when ((parent as SGMode).unidenDetectorType) {
        UnidenDetectorType.R4 -> AppSettings.rd.r4Internal.operational.speedUnits
        UnidenDetectorType.R8 -> AppSettings.rd.r8Internal.operational.speedUnits
    }


    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int) : Int {
        val values = getValues(acc)
        // Out-of-range positions are clamped, so position 20 in MPH sends 60 and position -1 sends
        // 10.
        return values[value.coerceIn(0..values.size-1)]
    }

    override fun valueToPrefValue(value: Int) = value

    /**
     * A device speed missing from the list gives indexOf -1, which is stored as position 0, the
     * lowest speed.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int) = getValues(acc).indexOf(dValue).coerceAtLeast(0)

    override fun prefValueToValue(value: Int?) = value ?: defaultValue

    /**
     * Position 6 is 40 MPH or 70 km/h.
     */
    override val defaultValue  get() = 6

    override fun getPositionsCount(acc: SettingsAccessor): Int {
        return getValues(acc).size
    }
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        // Every listed speed is at least 10, so "Off" only shows for a position past the end of
        // the list.
        val valueInExternalUnits = getValues(acc).getOrNull(value) ?: 0
        if(valueInExternalUnits == 0)
            return "Off"
        val summary = when(sUnit.getValue(acc)){
            SVSpeedUnits.Value.MPH -> "$valueInExternalUnits MPH"
            SVSpeedUnits.Value.KMPH -> "$valueInExternalUnits km/h"
        }
        return summary
    }

    /**
     * The speed at the stored position is remapped through the conversion table and stored as its
     * position in the new list; a speed with no entry stores 0; any other unit change leaves it
     * as is.
     */
    override fun onUnitsChanged(oldUnits: SVSpeedUnits.Value, newUnits: SVSpeedUnits.Value) {
        if(oldUnits == SVSpeedUnits.Value.KMPH && newUnits == SVSpeedUnits.Value.MPH)
            // If the position is outside KMPH_VALUES, speed 0 is looked up. If the converted speed
            // is not in MPH_VALUES, indexOf gives -1, which is stored as 0.
            SettingsStore.getInstance().put(valueToPrefValue(MPH_VALUES.indexOf(unidenKmphToMph[KMPH_VALUES.getOrElse(this.value) { 0 }] ?: 0).coerceAtLeast(0)), key)
        else if(oldUnits == SVSpeedUnits.Value.MPH && newUnits == SVSpeedUnits.Value.KMPH)
            SettingsStore.getInstance().put(valueToPrefValue(KMPH_VALUES.indexOf(unidenMphToKmph[MPH_VALUES.getOrElse(this.value) { 0 }] ?: 0).coerceAtLeast(0)), key)
    }
}
