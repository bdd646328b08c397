/*
 * Defines the lowest alert severity, in dots from 1 to 5, that makes the flashlight fire. The
 * default of 1 covers every alert, and the setting is shown only while the flashlight switch is
 * on.
 */
package com.privobex.app.settings.definitions.notifications.components.flash_light

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper

class SVFlashLightMinSeverity(parent: SGFlashLight<*>) : BaseSVSeekBarWithHelper<Int, SGFlashLight<*>>(parent) {

    override val helper = IntRangeMapper(min = 1, max = 5, step = 1)

    override val name: String get() = "min_severity"
    override fun getTitle(acc: SettingsAccessor): String = "Minimum alert severity"
    override val defaultValue: Int get() = 1
    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)

    /**
     * Severities 1 and 5 get their own wording because "or more" adds nothing there. For example,
     * 3 reads "3 dots or more".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return when (value) {
            1 -> "Use flashlight for all active alerts"
            5 -> "Use flashlight for alerts with 5 dots only"
            else -> "Use flashlight for alerts with $value dots or more"
        }
    }

    /**
     * Shorter labels for the same three cases.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Int): String {
        return when (value) {
            1 -> "All alerts"
            5 -> "5 dots only"
            else -> "$value dots or more"
        }
    }
}
