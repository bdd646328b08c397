/*
 * Seek-bar setting that holds the minimum alert severity for system notifications. It defaults to
 * 1, and the parent's check compares each alert's severity against it. It is shown only while the
 * parent's enable switch is on.
 */
package com.privobex.app.settings.definitions.notifications.components.system_notification

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVNotificationMinSeverity(
    parent: SGSystemNotification<*>,
) : BaseSVSeekBarWithHelper<Int, SGSystemNotification<*>>(parent) {
    override val defaultValue: Int get() = 1

    override val helper = IntRangeMapper(1, 5, 1)

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enable.getValue(acc)
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Minimum alert severity"
    }

    override val name: String get() {
        return "min_severity"
    }

    /**
     * The end values 1 and 5 get their own wording. Any other value, such as 3, reads as "3 dots
     * or more".
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Int): String {
        return when (value) {
            5 -> "5 dots only"
            1 -> "All alerts"
            else -> "$value dots or more"
        }
    }

    /**
     * Uses the same three cases as getValueDescription, written as a sentence. The parent group
     * shows this text as its summary while enabled.
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return when (value) {
            5 -> {
                "Show notification for alerts with 5 dots only"
            }

            1 -> {
                "Show notification for all active alerts"
            }

            else -> {
                "Show notification for alerts with $value dots or more"
            }
        }
    }
}
