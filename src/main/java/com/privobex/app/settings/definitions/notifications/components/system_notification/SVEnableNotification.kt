/*
 * Switch setting stored under the name "enable" that turns system notifications on for its parent
 * group. It is off by default, and its title is built from the parent's titleHint.
 */
package com.privobex.app.settings.definitions.notifications.components.system_notification

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableNotification(
    parent: SGSystemNotification<*>,
) : BaseSVSwitch<SGSystemNotification<*>>(parent) {
    override val defaultValue: Boolean get() = false

    override fun getTitle(acc: SettingsAccessor): String {
        return "Push system notification for ${parent.titleHint} alerts"
    }

    override val name: String get() {
        return "enable"
    }

    override val summary: String get() {
        return "Only works when the app is in the background"
    }
}
