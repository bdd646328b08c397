/*
 * Defines the lowest alert severity, counted in dots, that still triggers vibration;
 * SGVibration.getRequest drops any alert below it. It defaults to 1 and is visible only while
 * vibration is on.
 */
package com.privobex.app.settings.definitions.notifications.components.vibration

import app.settings.callbacks.IntRangeMapper
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVVibrationMinSeverity(parent: SGVibration<*>) : BaseSVSeekBarWithHelper<Int, SGVibration<*>>(parent) {
    override val name get() = "min_severity"
    override val defaultValue get() = 1
    override fun getIsVisible(acc: SettingsAccessor) = parent.enable.getValue(acc)
    override fun getTitle(acc: SettingsAccessor) = "Minimum alert severity"

    override val helper = IntRangeMapper(1, 5, 1)

    /**
     * The values 1 and 5 get their own wording; any other value, such as 3, reads "3 dots or
     * more".
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Int) =
        when (value) {
            1 -> "All alerts"
            5 -> "5 dots only"
            else -> "$value dots or more"
        }

    /**
     * The summary uses the same three cases as getValueDescription, with "Vibrate for" in front.
     */
    override fun getSummary(acc: SettingsAccessor, value: Int) =
        when (value) {
            1 -> "Vibrate for all active alerts"
            5 -> "Vibrate for alerts with 5 dots only"
            else -> "Vibrate for alerts with $value dots or more"
        }
}
