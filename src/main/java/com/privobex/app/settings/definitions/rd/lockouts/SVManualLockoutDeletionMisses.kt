/*
 * Defines a seek-bar setting for how many consecutive misses delete a manual lockout, where one
 * reserved seek-bar position stands for never deleting, and copies its value over from one legacy
 * key.
 */
package com.privobex.app.settings.definitions.rd.lockouts

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVManualLockoutDeletionMisses(parent: SGLockouts) :
    BaseSVSeekBarWithHelper<Int, SGLockouts>(parent) {
    // Sentinel value meaning "never delete"; stored as the last seek bar position
    val BIG = 1000000000

    override val name = "ml_misses"

    override fun getTitle(acc: SettingsAccessor) = "Consecutive misses to delete manual lockout"

    override fun getSummary(acc: SettingsAccessor, value: Int) =
        if (value == BIG) "Never delete" else "$value misses"

    override val defaultValue = 20

    override val helper = IntRangeMapper(min = 2, max = 31, step = 1)

    /**
     * The new key is written every time; a null cast of the legacy value falls back to
     * defaultPrefValue.
     */
    override fun migrate(ev: SettingsStore) {
        ev.put(castPrefValue(ev.get(legacyKeys.first())) ?: defaultPrefValue, key)
    }

    override val legacyKeys get() = listOf("lockoutManualDeleteMisses")

    /**
     * Writing and reading mirror each other: BIG maps to position helper.count - 1, that position
     * maps back to BIG, and other values use the base mapping, so changing one side alone breaks
     * the round trip.
     */
    override fun valueToPrefValue(value: Int) =
        if (value == BIG) helper.count - 1 else super.valueToPrefValue(value)

    override fun prefValueToValue(value: Int?) =
        if (value != null && value == helper.count - 1) BIG else super.prefValueToValue(
            value
        )
}
