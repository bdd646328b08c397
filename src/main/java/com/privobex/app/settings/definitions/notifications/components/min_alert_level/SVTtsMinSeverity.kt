/*
 * Threshold for spoken announcements, accepting any BaseSGNotificationMethod parent, unlike the
 * beeper and bogey variants. Value 1 reads "Announce once alert becomes active", and 3 reads
 * "Announce once alert gets 3 or more dots".
 */
package com.privobex.app.settings.definitions.notifications.components.min_alert_level

import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import app.settings.SettingsAccessor

class SVTtsMinSeverity(parent: BaseSGNotificationMethod<*>,
                       defaultValue: Int
) : BaseSVMinSeverity(parent, defaultValue) {

    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return if (value == 1) "Announce once alert becomes active"
        else "Announce once alert gets $value or more dots"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Int): String {
        // The short form used for a single value, so 2 shows "On 2 or more dots".
        return if (value == 1) "Announce once active"
        else "On $value or more dots"
    }
}
