/*
 * Defines the red-light-camera quiet-ride speed as a seek bar whose stored value is a list
 * position, not a speed. The position indexes a speed list chosen by the detector's current
 * speed-units setting. valueToDeviceValue and deviceValueToValue convert between a position and
 * the speed the device holds. getSummary shows that speed with its unit. onUnitsChanged rewrites
 * the stored position when the units switch, so that it points at the matching speed in the other
 * list.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.cameras

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.IUnitsDependentValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import com.privobex.app.settings.definitions.rd.uniden_internal.operational.SVSpeedUnits

class SVRedLightCamerasQuietRide(parent: SGCameras) : BaseSVSeekBar<Int, SGCameras>(parent),
    IQuamemexInternalValue<Int, Int>, IUnitsDependentValue {

    // 0 (off), 50, 55, ..., 85
    val MPH_VALUES = listOf(0) + (50..85).step(5).toList()
    // 0 (off), 80, 90, ..., 140
    val KMPH_VALUES = listOf(0) + (80..140).step(10).toList()

    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 10
        UnidenDetectorType.R8 -> 11
    }

    /**
     * Picks the units setting of the R4 or R8 detector that matches the parent group. It is read
     * on every call, so each lookup follows the current units.
     */
    val sUnit get() = when ((parent as SGCameras).unidenDetectorType) {
        UnidenDetectorType.R4 -> AppSettings.rd.r4Internal.operational.speedUnits
        UnidenDetectorType.R8 -> AppSettings.rd.r8Internal.operational.speedUnits
    }

    override val name: String get() = "rlc_qride"
    override fun getTitle(acc: SettingsAccessor) = "Red light cameras quiet ride speed"
    override val defaultValue: Int get() = 0

    override fun getPositionsCount(acc: SettingsAccessor) = getValues(acc).size
    /**
     * A position past the end of the current list shows as Off instead of throwing, for example
     * position 8 after switching to the eight-entry km/h list.
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        val values = getValues(acc)
        val v = values.getOrNull(value) ?: 0
        if (v == 0) return "Off"
        return when (sUnit.getValue(acc)) {
            SVSpeedUnits.Value.MPH -> "$v MPH"
            SVSpeedUnits.Value.KMPH -> "$v km/h"
        }
    }

    private fun getValues(acc: SettingsAccessor): List<Int> {
        return when (sUnit.getValue(acc)) {
            SVSpeedUnits.Value.MPH -> MPH_VALUES
            SVSpeedUnits.Value.KMPH -> KMPH_VALUES
        }
    }
    override fun prefValueToValue(value: Int?) = value ?: defaultValue
    override fun valueToPrefValue(value: Int) = value

    // The value is a seek bar position; the device stores the speed at that position
    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int): Int {
        val values = getValues(acc)
        // Out-of-range positions are clamped, so MPH position 9 sends 85 and position 3 sends 60.
        return values[value.coerceIn(0, values.size - 1)]
    }

    // Speeds not in the list fall back to the first position (off)
    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): Int {
        // For example, 65 MPH gives position 4, while 62 is not in the list and gives -1, which is
        // raised to 0.
        return getValues(acc).indexOf(dValue).coerceAtLeast(0)
    }

    /**
     * Any other pair of units, including no change, leaves the stored position as it is.
     */
    override fun onUnitsChanged(oldUnits: SVSpeedUnits.Value, newUnits: SVSpeedUnits.Value) {
        if (oldUnits == SVSpeedUnits.Value.KMPH && newUnits == SVSpeedUnits.Value.MPH) {
            // The old position's speed is looked up in the map and stored as its position in the
            // new list. A speed missing from the map becomes 0, which is off.
            val newPrefValue = valueToPrefValue(MPH_VALUES.indexOf(unidenKmphToMph[KMPH_VALUES.getOrElse(value) { 0 }] ?: 0).coerceAtLeast(0))
            SettingsStore.getInstance().put(newPrefValue, key)
        } else if (oldUnits == SVSpeedUnits.Value.MPH && newUnits == SVSpeedUnits.Value.KMPH) {
            val newPrefValue = valueToPrefValue(KMPH_VALUES.indexOf(unidenMphToKmph[MPH_VALUES.getOrElse(value) { 0 }] ?: 0).coerceAtLeast(0))
            SettingsStore.getInstance().put(newPrefValue, key)
        }
    }
}
