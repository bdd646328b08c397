/*
 * Groups the notification settings for low threat radar alerts under SGNotifications, mirroring
 * the high threat group with its own children, name and titles. Each child is created once with
 * this group as its parent, and getAll returns them in declaration order. Visibility depends only
 * on the global connection type.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.low_threat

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

class SGLowThreatRadarNotifications(parent: SGNotifications) : BaseSG<SGNotifications>(parent) {

    val alertBadge = SGLowThreatRadarAlertBadge(this)
    val beeper = SGLowThreatBeeper(this)
    val bogey = SGLowThreatBogey(this)
    val tts = SGLowThreatTts(this)
    val screenFlasher = SGLowThreatRadarScreenFlasher(this)

    /**
     * These generic components get only a title hint; the five before them are low threat
     * subclasses with their own defaults.
     */
    val flashLight = SGFlashLight<SGLowThreatRadarNotifications>(this, "low threat radar")
    val vibration = SGVibration<SGLowThreatRadarNotifications>(this, "low threat radar")
    val systemNotification = SGSystemNotification<SGLowThreatRadarNotifications>(this, "low threat radar")

    override val name: String get() = "k"

    override fun getTitle(acc: SettingsAccessor): String = "Low threat radar notifications"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        // The group is hidden when the connection type is NONE. The acc argument is passed through
        // so the read uses the same accessor.
        return AppSettings.rd.connectionType.getValue(acc) != SVConnectionType.Value.NONE
    }

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(this) {
            TitledSettingsGroup().apply {
                arguments = Bundle().apply {
                    // The qualified this selects the group, since inside the nested apply blocks
                    // the nearest receiver is the Bundle.
                    putString("groupKey", this@SGLowThreatRadarNotifications.key)
                    putString("title", "Low threat radar alerts notifications")
                }
            }
        }
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(
        alertBadge, beeper, bogey, tts, screenFlasher, flashLight, vibration, systemNotification
    )

}
