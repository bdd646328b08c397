/*
 * Threshold for beeping, using the base class's value description. The summary names the two end
 * values and words the middle ones generically.
 */
package com.privobex.app.settings.definitions.notifications.components.min_alert_level

import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper
import app.settings.SettingsAccessor

class SVBeeperMinSeverity(parent: SGBeeper<*>,
                          defaultValue: Int
) : BaseSVMinSeverity(parent, defaultValue) {

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return when (value) {
            1 -> "Beep for all active alerts"
            5 -> "Beep on 5 dots only"
            else -> "Beep on $value dots and more"
        }
    }
}
