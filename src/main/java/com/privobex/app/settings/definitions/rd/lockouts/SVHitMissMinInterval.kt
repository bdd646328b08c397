/*
 * Defines a seek-bar setting for the minimum spacing between hit/miss recordings, held in seconds
 * and shown in whole hours, and copies its value over from one legacy key.
 */
package com.privobex.app.settings.definitions.rd.lockouts

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.roundToInt

class SVHitMissMinInterval(parent: SGLockouts) : BaseSVSeekBarWithHelper<Double, SGLockouts>(parent) {
    override val name = "hit_miss_interval"

    override fun getTitle(acc: SettingsAccessor) = "Min interval between hits/misses recording"

    /**
     * Seconds become rounded hours: 7200 / 60 / 60 = 2 gives "2 hours", while 3600 gives the
     * singular "1 hour".
     */
    override fun getSummary(acc: SettingsAccessor, value: Double) =
        (value / 60 / 60).roundToInt().let { if (it == 1) "1 hour" else "$it hours" }

    override val defaultValue = 2.0 * 60 * 60

    override val helper =
        DoubleRangeMapper(min = 1.0 * 60 * 60, max = 24.0 * 60 * 60, step = 1.0 * 60 * 60)

    /**
     * The new key is written every time; a null cast of the legacy value falls back to
     * defaultPrefValue.
     */
    override fun migrate(ev: SettingsStore) {
        ev.put(castPrefValue(ev.get(legacyKeys.first())) ?: defaultPrefValue, key)
    }

    override val legacyKeys get() = listOf("lockoutMinHitMissInterval")
}
