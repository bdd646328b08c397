/*
 * Sets the number of hits needed for an automatic lockout, on a slider from 2 to 10 in steps of 1
 * with a default of 3. It is shown only while automatic lockouts are enabled, and a value of 4 is
 * summarized as "4 hits".
 */
package com.privobex.app.settings.definitions.rd.lockouts

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVAutoLockoutHits(parent: SGLockouts) :
        BaseSVSeekBarWithHelper<Int, SGLockouts>(parent) {
    override val name: String = "al_hits"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enableAutoLockouts.getValue(acc)
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Number of hits for auto-lockout"
    }

    override val defaultValue: Int = 3
    override val helper: IntRangeMapper = IntRangeMapper(2, 10, 1)

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return "$value hits"
    }

    override val legacyKeys: List<String>
        get() {
            return listOf("lockoutPreAutoPromoteHits")
        }

    /**
     * Always writes the new key, using the cast value of the single legacy key or the default pref
     * value when that cast yields null.
     */
    override fun migrate(store: SettingsStore) {
        store.put(
                castPrefValue(store.get(legacyKeys.first())) ?: defaultPrefValue,
                this.key
        )
    }
}
