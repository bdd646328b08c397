/*
 * Defines the signal latch interval as a seek bar from 0 to 5 seconds in half-second steps,
 * defaulting to 1 second, with migration from one legacy key.
 */
package com.privobex.app.settings.definitions.rd.operational

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.support.NumberFormatter
import kotlin.math.abs

class SVLatchInterval(parent: SGOperational) : BaseSVSeekBarWithHelper<Double, SGOperational>(parent) {
    override val name = "latch"

    override fun getTitle(acc: SettingsAccessor) = "Signal latch interval"

    /**
     * Doubles are compared within 0.00001 rather than exactly: 0.0 reads "No latch", 1.0 reads "1
     * second", and 2.5 falls through to formatDecimal with 3 digits plus " seconds".
     */
    override fun getSummary(acc: SettingsAccessor, value: Double) = if (value < 0.00001) {
        "No latch"
    } else if (abs(1.0 - value) < 0.00001) {
        "1 second"
    } else {
        NumberFormatter.formatDecimal(value, 3) + " seconds"
    }

    override val defaultValue = 1.0

    override val helper = DoubleRangeMapper(min = 0.0, max = 5.0, step = 0.5)

    override fun migrate(ev: SettingsStore) {
        ev.put(castPrefValue(ev.get(legacyKeys.first())) ?: defaultPrefValue, key)
    }

    override val legacyKeys get() = listOf("v1LatchIntervalS")
}
