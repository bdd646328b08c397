/*
 * Defines the direction choice of one block filter: front, rear or both, with both as the default.
 * It is stored one slot past its parent filter's base index, and each choice is listed with its
 * own display title.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering.blocks

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import app.settings.SettingsAccessor
import kotlin.enums.EnumEntries

class SVDirection(parent: SGOneBlockFilter) : BaseSVQuamemexSelectInternalValue<SVDirection.Value, SGOneBlockFilter>(parent) {
    enum class Value {
        FRONT,
        REAR,
        BOTH,
    }

    /**
     * A null base, as on R4 and R8, gives -1. Otherwise the index is base + 1, so regular filter 1
     * uses 124.
     */
    override val deviceStorageIdx = when (val base = parent.baseDeviceStorageIdx) {
        null -> -1
        else -> base + 1
    }

    override val name: String get() = "direction"

    override fun getTitle(acc: SettingsAccessor) = "Filter direction"

    /**
     * Enum valueOf throws IllegalArgumentException for any name that is not FRONT, REAR or BOTH.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override val enumEntries: EnumEntries<Value> get() = Value.entries
    override val defaultValue: Value get() = Value.BOTH

    override fun getListItemTitle(value: Value): String = when (value) {
        Value.FRONT -> "Front"
        Value.REAR -> "Rear"
        Value.BOTH -> "Front & rear"
    }
}
