/*
 * Defines the role of one laser head, chosen from front or rear and receive or transmit, with
 * FRONT_RX as the default. Six instances share this class and differ only in their head number and
 * R9 index. On R4 and R8 the storage index is -1.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.laser_jamming

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

/**
 * r9Idx is used only on R9 detectors, and headNumber in the title and the key.
 */
class SVHeadRole(parent: SGLaserJamming, r9Idx: Int, private val headNumber: Int) :
    BaseSVQuamemexSelectInternalValue<SVHeadRole.Value, SGLaserJamming>(parent) {
    enum class Value {
        FRONT_RX,
        FRONT_TX,
        REAR_RX,
        REAR_TX,
    }

    override fun getTitle(acc: SettingsAccessor) = "Laser TP$headNumber setting"

    override val defaultValue = Value.FRONT_RX

    override fun getEnumEntries() = Value.entries

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * This when has no else branch, so every new role needs a list title here.
     */
    override fun getListItemTitle(value: Value) =
        when (value) {
            Value.FRONT_RX -> "Front RX"
            Value.FRONT_TX -> "Front TX"
            Value.REAR_RX -> "Rear RX"
            Value.REAR_TX -> "Rear TX"
        }

    override val deviceStorageIdx = when(parent.unidenDetectorType) {
        UnidenDetectorType.R9 -> r9Idx
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> -1
    }

    /**
     * Each head gets its own name, so head 4 is named "tp4" and its title is "Laser TP4 setting".
     */
    override val name = "tp$headNumber"
}
