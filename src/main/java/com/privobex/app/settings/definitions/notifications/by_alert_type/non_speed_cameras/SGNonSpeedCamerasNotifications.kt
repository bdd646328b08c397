/*
 * Defines the non-speed-cameras notification group. It builds seven child settings during
 * construction and lists them in a fixed display order through getAll. The group is visible only
 * while the cameras enable setting is on. It renders as a titled sub-screen that is found by this
 * group's key. Its name uses an underscore, "non_speed_cameras", while the hint passed to the
 * generic components is the spaced text "non-speed cameras".
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import android.os.Bundle

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.notifications.SGNotifications
import com.privobex.app.settings.definitions.notifications.components.flash_light.SGFlashLight
import com.privobex.app.settings.definitions.notifications.components.map_marker.SGMapMarker
import com.privobex.app.settings.definitions.notifications.components.system_notification.SGSystemNotification
import com.privobex.app.settings.definitions.notifications.components.vibration.SGVibration

import app.settings.SettingsAccessor

import app.settings.groups2.GroupPref

import app.settings.screens.TitledSettingsGroup

class SGNonSpeedCamerasNotifications(
    parent: SGNotifications
) : BaseSG<SGNotifications>(parent) {
    override val name: String
        get() = "non_speed_cameras"

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(
        alertBadge,
        mapMarker,
        tts,
        screenFlasher,
        flashLight,
        vibration,
        systemNotification
    )

    /**
     * These properties initialise in declaration order, each child receiving this group as its
     * parent. getAll reads them only when it is called after construction.
     */
    val alertBadge = SGNonSpeedCamerasAlertBadge(this)
    val mapMarker = SGMapMarker(this, "non-speed cameras")
    val tts = SGNonSpeedCamerasTts(this)
    val screenFlasher = SGNonSpeedCamerasScreenFlasher(this)
    val flashLight = SGFlashLight(this, "non-speed cameras")
    val vibration = SGVibration(this, "non-speed cameras")
    val systemNotification = SGSystemNotification(this, "non-speed cameras")

    /**
     * Visibility follows AppSettings.cameras.enable alone, so turning cameras off hides this
     * group.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return AppSettings.cameras.enable.getValue(acc)
    }

    //region widget

    override fun getTitle(acc: SettingsAccessor) = "Non-speed cameras notifications"

    /**
     * The lambda creates a new TitledSettingsGroup on each call. The qualified this reaches the
     * group's key because, inside the apply blocks, plain this is the TitledSettingsGroup or the
     * Bundle.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this@SGNonSpeedCamerasNotifications) {
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                putString("groupKey", this@SGNonSpeedCamerasNotifications.key)
                putString("title", "Non-speed cameras alerts notifications")
            }
        }
    }

    //endregion
}
