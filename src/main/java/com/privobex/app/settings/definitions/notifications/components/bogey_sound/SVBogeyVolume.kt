/*
 * Defines the bogey volume seek bar, which stores the level as a fraction of full volume and shows
 * it to the user as a rounded percentage.
 */
package com.privobex.app.settings.definitions.notifications.components.bogey_sound

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.SettingsAccessor
import app.settings.callbacks.DoubleRangeMapper
import kotlin.math.roundToInt

class SVBogeyVolume(
    parent: SGBogeySound,
    override val defaultValue: Double,
) : BaseSVSeekBarWithHelper<Double, SGBogeySound>(parent) {

    /**
     * Values run from 0.05 up to 1.0 in steps of 0.05, so the volume never reaches zero.
     */
    override val helper = DoubleRangeMapper(
        min = 0.05,
        max = 1.0,
        step = 0.05,
    )

    override val name: String get() = "volume"

    override fun getTitle(acc: SettingsAccessor): String = "Volume level"

    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        // For example, 0.35 shows as 35%. Rounding hides small floating errors in the product.
        return "${(value * 100f).roundToInt()}%"
    }
}
