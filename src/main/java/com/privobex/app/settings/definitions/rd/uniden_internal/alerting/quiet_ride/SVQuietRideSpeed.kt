/*
 * Defines quiet ride speed as a seek bar whose stored value is a position in a speed table, chosen
 * by the detector's current speed units. The device receives the speed at that position, and the
 * summary shows that speed with its unit. When units switch, the stored position is remapped
 * through the conversion maps into the new table.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.quiet_ride

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.IUnitsDependentValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import com.privobex.app.settings.definitions.rd.uniden_internal.operational.SVSpeedUnits

import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVQuietRideSpeed(parent: SGQuietRide) : BaseSVSeekBar<Int, SGQuietRide>(parent), IQuamemexInternalValue<Int, Int>, IUnitsDependentValue {
    override val name get() = "qride"
    override fun getTitle(acc: SettingsAccessor) = "Quiet ride speed"
    override val defaultValue = 0
    override fun prefValueToValue(prefValue: Int?) = prefValue ?: this.defaultValue
    override fun valueToPrefValue(value: Int) = value

    /**
     * Resolves to the R4 or R8 speed-units setting according to the parent's detector type, and is
     * looked up again on each access.
     */
    val sUnit: SVSpeedUnits
        get() = when ((parent as SGQuietRide).unidenDetectorType) {
            UnidenDetectorType.R4 -> AppSettings.rd.r4Internal.operational.speedUnits
            UnidenDetectorType.R8 -> AppSettings.rd.r8Internal.operational.speedUnits
        }

    private fun getValues(acc: SettingsAccessor) = when (sUnit.getValue(acc)) {
        SVSpeedUnits.Value.MPH -> MPH_VALUES
        SVSpeedUnits.Value.KMPH -> KMPH_VALUES
    }

    override fun getPositionsCount(acc: SettingsAccessor) = getValues(acc).count()

    /**
     * The position is clamped into the table, so with MPH a position of 25 becomes 18 and sends
     * 90.
     */
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int) =
        getValues(acc).let { values -> values[value.coerceIn(0 until values.size)] }
    /**
     * A device speed not in the table gives -1 from indexOf, which is raised to position 0.
     */
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int) = getValues(acc).indexOf(dValue).coerceAtLeast(0)

    /**
     * With MPH, position 3 gives "15 MPH"; position 0 or an out-of-range position falls back to 0
     * and gives "Off".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int) = getValues(acc).getOrElse(value) { 0 }.let { speed ->
        if (speed == 0) "Off"
        else {
            when (sUnit.getValue(acc)) {
                SVSpeedUnits.Value.MPH -> "$speed MPH"
                SVSpeedUnits.Value.KMPH -> "$speed km/h"
            }
        }
    }

    // Rewrites the stored value when the detector's speed units are switched
    override fun onUnitsChanged(oldUnits: SVSpeedUnits.Value, newUnits: SVSpeedUnits.Value) {
        // The speed at the stored position is converted through the lookup tables and stored as
        // its position in the new list; a missing entry resets it to 0 (Off). A switch to the same units leaves the value unchanged.
        if (oldUnits == SVSpeedUnits.Value.KMPH && newUnits == SVSpeedUnits.Value.MPH) {
            val converted = MPH_VALUES.indexOf(unidenKmphToMph[KMPH_VALUES.getOrElse(value) { 0 }] ?: 0).coerceAtLeast(0)
            SettingsStore.getInstance().put(valueToPrefValue(converted), key)
        } else if (oldUnits == SVSpeedUnits.Value.MPH && newUnits == SVSpeedUnits.Value.KMPH) {
            val converted = KMPH_VALUES.indexOf(unidenMphToKmph[MPH_VALUES.getOrElse(value) { 0 }] ?: 0).coerceAtLeast(0)
            SettingsStore.getInstance().put(valueToPrefValue(converted), key)
        }
    }

    /**
     * Position 0 means off. MPH has 19 entries (0, then 5 to 90) and km/h has 15 (0, then 10 to
     * 140), so the seek bar length changes with the units.
     */
    val MPH_VALUES = listOf(0) + (5..90 step 5)
    val KMPH_VALUES = listOf(0) + (10..140 step 10)

    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 77
        UnidenDetectorType.R8 -> 87
    }

}
