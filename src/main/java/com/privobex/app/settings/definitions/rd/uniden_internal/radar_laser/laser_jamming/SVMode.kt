/*
 * Defines the laser jammer mode as one of three choices: constant, pulse or receive. The default
 * is CONSTANT. The storage index is 29 on R9 and -1 on R4 and R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.laser_jamming

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVMode(parent: SGLaserJamming) :
    BaseSVQuamemexSelectInternalValue<SVMode.Value, SGLaserJamming>(parent) {
    enum class Value {
        CONSTANT,
        PULSE,
        RECEIVE,
    }

    override fun getTitle(acc: SettingsAccessor) = "Laser jammer mode"

    override val defaultValue = Value.CONSTANT

    override fun getEnumEntries() = Value.entries

    /**
     * Value.valueOf throws IllegalArgumentException for a name that matches no entry.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * This when has no else branch, so a new mode needs a title here.
     */
    override fun getListItemTitle(value: Value) =
        when (value) {
            Value.CONSTANT -> "Constant mode"
            Value.PULSE -> "Pulse mode"
            Value.RECEIVE -> "Receive mode"
        }

    /**
     * This when covers every detector type with no else branch, so a new type must be added here.
     */
    override val deviceStorageIdx = when(parent.unidenDetectorType) {
        UnidenDetectorType.R9 -> 29
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> -1
    }

    override val name = "mode"
}
