/*
 * Defines the system-notification method of a settings group: an on/off switch and a minimum
 * severity, both created lazily with this group as their parent. Callers use check to decide
 * whether an alert of a given severity should raise a system notification. getAll, getTitle,
 * getSummary and getWidget describe the same two settings to the settings screens, under the fixed
 * name "sys_notification".
 */
package com.privobex.app.settings.definitions.notifications.components.system_notification

import app.settings.SettingsAccessor
import app.settings.groups2.NotificationMethodGroup
import app.settings.screens.SystemNotificationGroup
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod

open class SGSystemNotification<TParent : ISettingsGroupDefinition>(
    parent: TParent,
    override val titleHint: String,
) :
    BaseSGNotificationMethod<TParent>(parent) {
    override val enable by lazy { SVEnableNotification(this) }

    val minSeverity by lazy { SVNotificationMinSeverity(this) }

    /**
     * Returns false whenever the switch is off, whatever the severity. Otherwise the stored
     * minimum is inclusive: a minimum of 3 accepts severity 3 and rejects 2.
     */
    fun check(acc: SettingsAccessor, severity: Int): Boolean {
        if (!enable.getValue(acc)) {
            return false
        }

        return severity >= minSeverity.getValue(acc)
    }

    override val name: String get() {
        return "sys_notification"
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
        return listOf(
            enable, minSeverity
        )
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "System notification"
    }

    override fun getSummary(acc: SettingsAccessor): String {
        if (!enable.getValue(acc)) {
            return "Disabled"
        }
        return minSeverity.getSummary(acc, minSeverity.getValue(acc))
    }

    override fun getWidget(acc: SettingsAccessor): NotificationMethodGroup {
        return NotificationMethodGroup(
            this,
            SystemNotificationGroup.Factory,
        )
    }
}
