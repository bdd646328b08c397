/*
 * Root group for alert notification settings, holding one child group per alert type. getAll lists
 * the seven children in a fixed order. getWidget supplies a GroupPref with the notifications icon,
 * and its factory builds a TitledSettingsGroup screen, passing this group's key and a title as
 * arguments.
 */
package com.privobex.app.settings.definitions.notifications

import android.os.Bundle

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.notifications.by_alert_type.aircraft.SGAircraftNotifications
import com.privobex.app.settings.definitions.notifications.by_alert_type.hazards.SGHazardsNotifications
import com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras.SGNonSpeedCamerasNotifications
import com.privobex.app.settings.definitions.notifications.by_alert_type.police.SGPoliceNotifications
import com.privobex.app.settings.definitions.notifications.by_alert_type.radar.high_threat.SGHighThreatRadarNotifications
import com.privobex.app.settings.definitions.notifications.by_alert_type.radar.low_threat.SGLowThreatRadarNotifications
import com.privobex.app.settings.definitions.notifications.by_alert_type.speed_cameras.SGSpeedCamerasNotifications

import app.settings.SettingsAccessor
import app.settings.screens.TitledSettingsGroup
import app.settings.groups2.GroupPref

class SGNotifications(parent: AppSettings) : BaseSG<AppSettings>(parent) {
    val police = SGPoliceNotifications(this)
    val hazards = SGHazardsNotifications(this)
    val aircraft = SGAircraftNotifications(this)
    val speedCameras = SGSpeedCamerasNotifications(this)
    val nonSpeedCameras = SGNonSpeedCamerasNotifications(this)
    val lowThreatRadar = SGLowThreatRadarNotifications(this)
    val highThreatRadar = SGHighThreatRadarNotifications(this)

    /**
     * Same order as the field declarations, and each child is built with this group as its parent.
     */
    override fun getAll(acc: SettingsAccessor) = listOf(
            police,
            hazards,
            aircraft,
            speedCameras,
            nonSpeedCameras,
            lowThreatRadar,
            highThreatRadar,
    )

    override val name: String
        get() = "notifications"

    override fun getTitle(acc: SettingsAccessor) = "Alerts notifications"

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(this, R.drawable.ic_notifications) {
            TitledSettingsGroup().apply {
                setArguments(Bundle().apply {
                    // The qualified this is needed because inside Bundle.apply a bare this refers
                    // to the Bundle, not to this group.
                    putString("groupKey", this@SGNotifications.key)
                    // This title is a separate literal from the one getTitle returns, so changing
                    // one leaves the other unchanged.
                    putString("title", "Alerts notifications")
                })
            }
        }
    }
}
