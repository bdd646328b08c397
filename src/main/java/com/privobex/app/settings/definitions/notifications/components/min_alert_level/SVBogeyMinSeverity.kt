/*
 * Threshold for the bogey tone, accepting only an SGBogey parent. Example: 4 gives "Play bogey
 * tone once alert gets 4 or more dots". Value 1 is worded as the alert becoming active.
 */
package com.privobex.app.settings.definitions.notifications.components.min_alert_level

import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey
import app.settings.SettingsAccessor

class SVBogeyMinSeverity(parent: SGBogey<*>,
                                 defaultValue: Int
) : BaseSVMinSeverity(parent, defaultValue) {

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return if (value == 1) "Play bogey tone once alert becomes active"
        else "Play bogey tone once alert gets $value or more dots"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Int): String {
        // Singular for exactly 1, so 1 shows "1 dot" and 3 shows "3 dots".
        return if (value == 1) "1 dot" else "$value dots"
    }
}
