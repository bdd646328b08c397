/*
 * Defines the speech rate seek bar for voice announcements, stored under "rate". Its default comes
 * from the parent group, and the bar runs from 0.5 to 3.0 in 0.1 steps.
 */
package com.privobex.app.settings.definitions.sound.tts_sound

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import app.support.NumberFormatter
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVTtsSpeechRate(
    parent: SGTtsSound,
    override val defaultValue: Double
) : BaseSVSeekBarWithHelper<Double, SGTtsSound>(parent) {

    override fun getTitle(acc: SettingsAccessor) = "Speech rate"

    /**
     * The 0.999 to 1.001 band lets a value near 1 that is not exactly 1 in floating point still
     * read "Normal rate". Other values show as a multiplier with one decimal place.
     */
    override fun getSummary(acc: SettingsAccessor, value: Double) =
        if (value in 0.999..1.001) "Normal rate"
        else "x${NumberFormatter.formatDecimal(value, 1)}"

    /**
     * Left empty, so no stored value is moved.
     */
    override fun migrate(ev: SettingsStore) {
    }

    override val name get() = "rate"

    override val helper = DoubleRangeMapper(
        min = 0.5,
        max = 3.0,
        step = 0.1
    )

}
