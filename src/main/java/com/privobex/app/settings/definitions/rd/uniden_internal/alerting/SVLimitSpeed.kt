/*
 * Stores the speed limit as a seekbar position, which is an index into a speed list, rather than
 * as a speed. The list depends on the detector's speed units: MPH gives 12 positions (0, 50 up to
 * 100 by 5) and km/h gives 10 (0, 80 up to 160 by 10). Position 0 is speed 0, shown as Off. The
 * device value is the speed itself, so it is converted through the current list in both
 * directions. When the units change, the stored position is rewritten so that it points into the
 * new list.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.IUnitsDependentValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import com.privobex.app.settings.definitions.rd.uniden_internal.operational.SVSpeedUnits

class SVLimitSpeed(parent: SGAlerting) : BaseSVSeekBar<Int, SGAlerting>(parent), IQuamemexInternalValue<Int, Int>, IUnitsDependentValue
{
    // Index 1 is 50 and index 11 is 100.
    val MPH_VALUES = listOf(0) + (50..100 step 5)
    // Index 1 is 80 and index 9 is 160.
    val KMPH_VALUES = listOf(0) + (80..160 step 10)

    // The when has no else branch, so both detector types are covered, and the slot is fixed at
    // construction.
    override val deviceStorageIdx = when (parent.unidenDetectorType)
        {
            UnidenDetectorType.R4 -> 80
            UnidenDetectorType.R8 -> 90
        }


    // The units setting is taken from the global AppSettings, matching this group's detector type,
    // not from any accessor.
    fun getSUnit() : SVSpeedUnits = when ((parent as SGAlerting).unidenDetectorType)
    {
        UnidenDetectorType.R4 -> AppSettings.rd.r4Internal.operational.speedUnits
        UnidenDetectorType.R8 -> AppSettings.rd.r8Internal.operational.speedUnits
    }

    private fun getValues(acc: SettingsAccessor) : List<Int> // Numbers to be shown in the seekbar
    {
        val sUnit = getSUnit()
        val values = when (sUnit.getValue(acc))
        {
            SVSpeedUnits.Value.MPH  -> MPH_VALUES
            SVSpeedUnits.Value.KMPH -> KMPH_VALUES
        }
        return values
    }

    override fun getPositionsCount(acc: SettingsAccessor) = getValues(acc).size

    // When speed units change, we update this setting:
    override fun onUnitsChanged(oldUnits: SVSpeedUnits.Value, newUnits: SVSpeedUnits.Value)
    {
        if (oldUnits == SVSpeedUnits.Value.KMPH && newUnits == SVSpeedUnits.Value.MPH)
        {
            // value is the stored position in the old list, and a position outside that list reads
            // as speed 0.
            val oldVal = KMPH_VALUES.getOrElse(value) { 0 }
            // The position's speed is converted and looked up in the new list; a speed missing
            // from the map or the list falls back to position 0, which is Off. Switching to the
            // same units writes nothing.
            val newVal = MPH_VALUES.indexOf(unidenKmphToMph.get(oldVal) ?: 0).coerceAtLeast(0)
            // The new position is written straight to the SettingsStore instance, not through an
            // accessor.
            SettingsStore.getInstance().put(valueToPrefValue(newVal), key)
        }
        else if (oldUnits == SVSpeedUnits.Value.MPH && newUnits == SVSpeedUnits.Value.KMPH)
        {
            val oldVal = MPH_VALUES.getOrElse(value) { 0 }
            val newVal = KMPH_VALUES.indexOf(unidenMphToKmph.get(oldVal) ?: 0).coerceAtLeast(0)
            SettingsStore.getInstance().put(valueToPrefValue(newVal), key)
        }
    }


    override val name: String
        get() = "limit_spd"

    override fun getTitle(acc: SettingsAccessor) : String = "Limit speed"

    override fun getSummary(acc: SettingsAccessor, value: Int) : String
    {
        val values = getValues(acc)
        // A position beyond the current list, possible after a units change, is shown as Off.
        val value2 = values.getOrNull(value) ?: 0
        return if (value2 == 0)
            "Off"
        else
        {
            val sUnit = getSUnit()
            when (sUnit.getValue(acc))
            {
                SVSpeedUnits.Value.MPH  -> "$value2 MPH"
                SVSpeedUnits.Value.KMPH -> "$value2 km/h"
            }
        }
    }

    override fun prefValueToValue(value: Int?) : Int
    {
        // A missing preference reads as position 0, which is Off.
        return value ?: defaultValue
    }

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int) : Int
    {
        val values = getValues(acc)
        // With MPH, device speed 55 gives position 2, while 57 is not in the list and gives
        // position 0.
        val ret = values.indexOf(dValue).coerceAtLeast(0)
        return ret
    }

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int) : Int
    {
        val values = getValues(acc)
        // The position is clamped, so with km/h position 15 sends 160 and -1 sends 0.
        return values[value.coerceIn(0 until values.size)]
    }

    override fun valueToPrefValue(value: Int) : Int
    {
        return value
    }

    override val defaultValue = 0 // off
}
