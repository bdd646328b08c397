/*
 * Defines the seek bar for the delay, in seconds, before a voice command is executed. It is stored
 * under "delay" and runs from 0.5 to 5.0 in 0.5 steps, with a default of 2.0.
 */
package com.privobex.app.settings.definitions.voice

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import app.support.NumberFormatter
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.abs

class SVVoiceDelay(
    parent: SGVoice
) : BaseSVSeekBarWithHelper<Double, SGVoice>(parent) {

    override fun getTitle(acc: SettingsAccessor) = "Delay before executing the command"

    /**
     * A value within 0.00001 of 1 gets the singular wording. Every other value is formatted with
     * three as the decimal argument and the plural unit.
     */
    override fun getSummary(acc: SettingsAccessor, value: Double) =
        if (abs(1 - value) < 0.00001) "1 second"
        else "${NumberFormatter.formatDecimal(value, 3)} seconds"

    // Carries an integer value stored under the first legacy key over to the current key
    override fun migrate(ev: SettingsStore) {
        // The safe cast yields null when the legacy value is missing or is not an Int, and the
        // store is then left as it is.
        val v = ev.get(legacyKeys.first()) as? Int
        // The Int goes into put unchanged, under this setting's current key.
        if (v != null) ev.put(v, key)
    }

    override val defaultValue: Double
        get() = 2.0

    override val name get() = "delay"

    override val helper = DoubleRangeMapper(
        min = 0.5,
        max = 5.0,
        step = 0.5
    )
}
