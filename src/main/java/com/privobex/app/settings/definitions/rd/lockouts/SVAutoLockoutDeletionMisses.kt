/*
 * Sets how many consecutive misses delete an automatic lockout, on a slider from 2 to 11 in steps
 * of 1 with a default of 3. It is visible only while automatic lockouts are enabled. The slider's
 * last position and the BIG sentinel are converted into each other in both directions, so that
 * position shows "Never delete".
 */
package com.privobex.app.settings.definitions.rd.lockouts

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVAutoLockoutDeletionMisses(parent: SGLockouts) :
    BaseSVSeekBarWithHelper<Int, SGLockouts>(parent) {
    override val name: String = "al_misses"
    /**
     * Sentinel for "never delete". valueToPrefValue always turns it back into the last slider
     * position rather than a count.
     */
    val BIG = 1_000_000_000

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enableAutoLockouts.getValue(acc)
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Consecutive misses to delete auto-lockout"
    }

    override val defaultValue: Int = 3
    override val helper: IntRangeMapper = IntRangeMapper(2, 11, 1)

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        if (value == BIG) return "Never delete"
        return "$value misses"
    }

    // The last slider position stands for "never delete".
    override fun prefValueToValue(prefValue: Int?): Int {
        if (prefValue == helper.count - 1) return BIG
        return super.prefValueToValue(prefValue)
    }

    override fun valueToPrefValue(value: Int): Int {
        if (value == BIG) return helper.count - 1
        return super.valueToPrefValue(value)
    }

    override val legacyKeys: List<String>
        get() {
            return listOf("lockoutAutoDeleteMisses")
        }

    /**
     * Unlike the strength bounds, this migration always writes: it stores the cast legacy value,
     * or the default pref value when the cast yields null.
     */
    override fun migrate(store: SettingsStore) {
        store.put(
            castPrefValue(store.get(legacyKeys.first())) ?: defaultPrefValue,
            this.key,
        )
    }
}
