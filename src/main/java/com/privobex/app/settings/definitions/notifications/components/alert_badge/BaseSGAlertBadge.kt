/*
 * An abstract settings group for the alert badge: an on/off switch plus a minimum-severity
 * threshold, which decides for each alert whether the badge is shown. Both the summary and check
 * read the switch first and look at the threshold only while the badge is enabled. Subclasses
 * supply showInactiveByDefault, which picks the threshold's default.
 */
package com.privobex.app.settings.definitions.notifications.components.alert_badge

import app.settings.SettingsAccessor
import app.settings.groups2.NotificationMethodGroup
import app.settings.screens.AlertBadgeScreen
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod

abstract class BaseSGAlertBadge<TParent: ISettingsGroupDefinition>(parent: TParent) : BaseSGNotificationMethod<TParent>(parent) {
    override val name: String = "badge"

    override fun getTitle(acc: SettingsAccessor) = "Alert badge (an arrow on top)"

    /**
     * While enabled, the summary reuses the threshold's own wording for the stored value, so a
     * threshold of 3 reads "Show badge for alerts with 3 dots or more".
     */
    override fun getSummary(acc: SettingsAccessor) =
        if (enable.getValue(acc)){
            val severity = minSev.getValue(acc)
            minSev.getSummary(acc, severity)
        }else
            "Disabled"

    override val enable by lazy { SVEnableAlertBadge(this) }

    abstract val showInactiveByDefault: Boolean

    /**
     * This is lazy so that the subclass's showInactiveByDefault is read only after the subclass
     * constructor has set it. The default is 0 when inactive alerts are shown and 1 otherwise.
     */
    val minSev by lazy { SVAlertBadgeMinSeverity(this, if (showInactiveByDefault) 0 else 1) }

    override fun getWidget(acc: SettingsAccessor) = NotificationMethodGroup(this, AlertBadgeScreen.Factory)

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
        return listOf(enable, minSev)
    }

    /**
     * This returns true only when the badge is enabled and severity is at or above the threshold.
     * With a threshold of 1, severity 0 fails, and a threshold of 0 admits every non-negative
     * severity.
     */
    fun check(acc: SettingsAccessor, severity: Int): Boolean {
        if (enable.getValue(acc).not()) return false

        if (minSev.getValue(acc) > severity) return false

        return true
    }
}
