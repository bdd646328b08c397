/*
 * A seekbar setting for the lowest alert severity that makes the badge appear, with a long summary
 * and a short value label for each value. Values 0, 1 and 5 get special wording, and all other
 * values use the generic "N dots or more" phrase. The setting hides itself while the parent's
 * enable switch is off.
 */
package com.privobex.app.settings.definitions.notifications.components.alert_badge

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVAlertBadgeMinSeverity(parent: BaseSGAlertBadge<*>, defaultValue: Int) : BaseSVSeekBarWithHelper<Int, BaseSGAlertBadge<*>>(parent) {
    override val helper: IntRangeMapper = IntRangeMapper(0, 5, 1)

    override val name = "min_severity"

    override fun getTitle(acc: SettingsAccessor): String = "Minimum alert severity"

    override fun getSummary(
        acc: SettingsAccessor,
        value: Int
    ): String {
        // Only 0, 1 and 5 have fixed texts. Any other value, such as 3, falls to the else branch
        // and reads "3 dots or more".
        return when (value) {
            0 -> "Show badge for all alerts"
            1 -> "Show badge for active alerts only"
            5 -> "Show badge for alerts with 5 dots only"
            else -> "Show badge for alerts with $value dots or more"
        }
    }

    override fun getValueDescription(
        acc: SettingsAccessor,
        value: Int
    ): String {
        return when (value) {
            0 -> "All alerts"
            1 -> "Active only"
            5 -> "5 dots only"
            else -> "$value dots or more"
        }
    }

    override val legacyKeys: List<String> get() = emptyList()

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        // The threshold is shown only while the badge itself is enabled.
        return (parent as BaseSGAlertBadge<*>).enable.getValue(acc)
    }

    /**
     * The default comes from the parent group, not from this class.
     */
    override val defaultValue: Int = defaultValue
}
