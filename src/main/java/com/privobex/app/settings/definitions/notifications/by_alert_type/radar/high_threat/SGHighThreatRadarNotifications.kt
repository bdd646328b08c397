/*
 * Groups every notification setting for high threat radar alerts under SGNotifications. It builds
 * its eight child settings once, passing itself as their parent, and getAll returns them in a
 * fixed order. The group is hidden whenever the global connection type reads NONE. Its widget
 * opens a TitledSettingsGroup whose arguments carry this group's key and a screen title.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.high_threat

import android.os.Bundle

import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.notifications.SGNotifications
import com.privobex.app.settings.definitions.notifications.components.flash_light.SGFlashLight
import com.privobex.app.settings.definitions.notifications.components.system_notification.SGSystemNotification
import com.privobex.app.settings.definitions.notifications.components.vibration.SGVibration
import com.privobex.app.settings.definitions.rd.SVConnectionType

class SGHighThreatRadarNotifications(parent: SGNotifications) : BaseSG<SGNotifications>(parent) {

    /**
     * Property initializers run in declaration order while this object is still being built, so
     * each child receives a parent whose later fields are not yet set.
     */
    val alertBadge = SGHighThreatRadarAlertBadge(this)
    val beeper = SGHighThreatBeeper(this)
    val bogey = SGHighThreatBogey(this)
    val tts = SGHighThreatTts(this)
    val screenFlasher = SGHighThreatRadarScreenFlasher(this)

    val flashLight = SGFlashLight<SGHighThreatRadarNotifications>(this, "high threat radar")
    val vibration = SGVibration<SGHighThreatRadarNotifications>(this, "high threat radar")
    val systemNotification = SGSystemNotification<SGHighThreatRadarNotifications>(this, "high threat radar")

    override val name: String get() = "ka"

    override fun getTitle(acc: SettingsAccessor): String = "High threat radar notifications"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        // Reads the connection type from the global AppSettings through the same accessor; any
        // value other than NONE shows the group.
        return AppSettings.rd.connectionType.getValue(acc) != SVConnectionType.Value.NONE
    }

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(this) {
            TitledSettingsGroup().apply {
                arguments = Bundle().apply {
                    // The qualified this picks the group rather than the Bundle or fragment
                    // receivers of the nested apply blocks.
                    putString("groupKey", this@SGHighThreatRadarNotifications.key)
                    putString("title", "High threat radar alerts notifications")
                }
            }
        }
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(
        alertBadge, beeper, bogey, tts, screenFlasher, flashLight, vibration, systemNotification
    )

}
