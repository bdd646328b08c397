/*
 * Defines the mode choice for one filtering block, with fourteen values: off, weak only, max,
 * mute, and ten levels from 0.5 to 5.0 in half steps. The parent's isUser flag sets both the title
 * prefix and the default: user blocks show "U" and start OFF, other blocks show "B" and start
 * WEAK. The storage index comes from the parent block.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering.blocks

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import app.settings.SettingsAccessor

class SVMode(parent: SGOneBlockFilter) :
    BaseSVQuamemexSelectInternalValue<SVMode.Value, SGOneBlockFilter>(parent) {
    enum class Value {
        OFF,
        WEAK,
        MAX,
        MUTE,
        LEVEL_0P5,
        LEVEL_1P0,
        LEVEL_1P5,
        LEVEL_2P0,
        LEVEL_2P5,
        LEVEL_3P0,
        LEVEL_3P5,
        LEVEL_4P0,
        LEVEL_4P5,
        LEVEL_5P0,
    }

    /**
     * The block number is added after the prefix, so block 3 with isUser false gives "Filter mode
     * (B3)".
     */
    override fun getTitle(acc: SettingsAccessor) =
        if (parent.isUser) "Filter mode (U${parent.blockNumber})"
        else "Filter mode (B${parent.blockNumber})"

    override val defaultValue = if (!parent.isUser) Value.WEAK else Value.OFF

    override fun getEnumEntries() = Value.entries

    /**
     * Value.valueOf throws IllegalArgumentException for a name that matches no entry.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * This when has no else branch, so any new enum entry needs a title here or the file will not
     * compile.
     */
    override fun getListItemTitle(value: Value) =
        when (value) {
            Value.OFF -> "Off"
            Value.WEAK -> "Weak only"
            Value.MAX -> "Max"
            Value.MUTE -> "Mute"
            Value.LEVEL_0P5 -> "Level 0.5"
            Value.LEVEL_1P0 -> "Level 1.0"
            Value.LEVEL_1P5 -> "Level 1.5"
            Value.LEVEL_2P0 -> "Level 2.0"
            Value.LEVEL_2P5 -> "Level 2.5"
            Value.LEVEL_3P0 -> "Level 3.0"
            Value.LEVEL_3P5 -> "Level 3.5"
            Value.LEVEL_4P0 -> "Level 4.0"
            Value.LEVEL_4P5 -> "Level 4.5"
            Value.LEVEL_5P0 -> "Level 5.0"
        }

    /**
     * If the parent gives null, -1 is used.
     */
    override val deviceStorageIdx = parent.baseDeviceStorageIdx ?: -1

    override val name = "mode"
}
