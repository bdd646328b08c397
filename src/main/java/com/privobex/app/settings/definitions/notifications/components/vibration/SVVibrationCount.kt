/*
 * Defines how many vibrations an alert triggers, picked on a seek bar whose range comes from
 * IntRangeMapper(1, 5, 1). It defaults to 2 and is hidden while vibration is disabled.
 */
package com.privobex.app.settings.definitions.notifications.components.vibration

import app.settings.callbacks.IntRangeMapper
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVVibrationCount(parent: SGVibration<*>) : BaseSVSeekBarWithHelper<Int, SGVibration<*>>(parent) {
    override val name get() = "count"
    override val defaultValue get() = 2
    override fun getIsVisible(acc: SettingsAccessor) = parent.enable.getValue(acc)
    override val helper = IntRangeMapper(1, 5, 1)

    override fun getTitle(acc: SettingsAccessor) = "Number of vibrations"

    /**
     * The summary gives 1 its own wording; any other value, such as 3, reads "3 vibrations".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int) = if (value == 1) "Single vibration"
        else "$value vibrations"
}
