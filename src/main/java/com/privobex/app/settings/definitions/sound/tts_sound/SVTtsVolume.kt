/*
 * Defines the announcement volume seek bar, stored under "volume". It spans 0.05 to 1.0 in 0.05
 * steps, and its summary shows the level as a percentage.
 */
package com.privobex.app.settings.definitions.sound.tts_sound

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.roundToInt

class SVTtsVolume(
    parent: SGTtsSound,
    override val defaultValue: Double
) : BaseSVSeekBarWithHelper<Double, SGTtsSound>(parent) {
    override fun getTitle(acc: SettingsAccessor) = "Volume level"

    /**
     * Scales the fraction by 100 and rounds to a whole number, so 0.05 reads "5%" and 1.0 reads
     * "100%".
     */
    override fun getSummary(acc: SettingsAccessor, value: Double) =
        "${(value * 100).roundToInt()}%"

    /**
     * Left empty, so no stored value is moved.
     */
    override fun migrate(ev: SettingsStore) {
    }

    override val name get() = "volume"

    override val helper = DoubleRangeMapper(
        min = 0.05,
        max = 1.0,
        step = 0.05
    )
}
