/*
 * Seek-bar setting for the lowest alert severity that raises a system notification while the app
 * isn't visible. It is stored under its own key with a caller-given default and no migration, and
 * each chosen value gets a readable summary.
 */
package com.privobex.app.settings.definitions.notifications.components

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVSystemNotification(parent: ISettingsGroupDefinition, defaultValue: Int) : BaseSVSeekBarWithHelper<Int, ISettingsGroupDefinition>(parent) {

    override fun migrate(ev: SettingsStore) {}

    override val defaultValue: Int = defaultValue
    override val name: String = "sys_notification_min_severity"
    override val legacyKeys: List<String> = listOf()
    override fun getTitle(acc: SettingsAccessor): String = "System notification (only when app isn't visible)"

    override val helper = IntRangeMapper(1, 6, 1)

    /**
     * Values 1, 5 and 6 have fixed texts; any other value goes to the else branch, e.g. 3 gives
     * "Show for alerts with 3 dots and more".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String = when (value) {
        1 -> "Show for all active alerts"
        5 -> "Show for alerts with 5 dots only"
        6 -> "Disable"
        else -> "Show for alerts with $value dots and more"
    }

}
