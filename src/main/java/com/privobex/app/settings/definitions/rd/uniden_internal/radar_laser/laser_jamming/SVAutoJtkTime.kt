/*
 * Defines a seek bar for how long pulse mode stays on, from 3 to 10 seconds. The stored value is a
 * position from 0 to 7, and it passes to the device and to preferences unchanged. Only R9
 * detectors have a storage index (121).
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.laser_jamming

import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVAutoJtkTime(parent: SGLaserJamming) : BaseSVSeekBar(parent), IQuamemexInternalValue {
    /**
     * The range 3..10 has eight values, so the seek bar has eight positions.
     */
    private fun getDisplayValues() = 3..10

    override fun getPositionsCount(acc: SettingsAccessor) = getDisplayValues().count()

    override fun getTitle(acc: SettingsAccessor) = "Pulse mode on time (auto-JTK time)"

    override fun getSummary(acc: SettingsAccessor, value: Int) = buildString {
        // The position is used as an index into the range: 0 gives "3 sec" and 7 gives "10 sec". A
        // position outside 0..7 makes elementAt throw.
        append(getDisplayValues().elementAt(value))
        append(" sec")
    }

    /**
     * This is position 0, which is shown as 3 sec.
     */
    override val defaultValue = 0

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int) = dValue

    override fun valueToDeviceValue(acc: SettingsAccessor, value: Int) = value

    override fun valueToPrefValue(value: Int) = value

    /**
     * A missing preference becomes position 0.
     */
    override fun prefValueToValue(value: Int?) = value ?: defaultValue

    /**
     * This when covers every detector type with no else branch, so a new type must be added here.
     */
    override val deviceStorageIdx = when(parent.unidenDetectorType) {
        UnidenDetectorType.R9 -> 121
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> -1
    }

    override val name = "auto_jtk"
}
