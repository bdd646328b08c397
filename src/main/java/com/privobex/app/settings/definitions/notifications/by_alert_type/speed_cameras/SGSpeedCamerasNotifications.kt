/*
 * Groups every speed-camera notification method under the notifications settings. Each method is
 * built once as a property, with this group as its parent. The badge, beeper, bogey, TTS and
 * screen flasher use speed-camera subclasses. The map marker, flash light, vibration and system
 * notification use shared components that take "speed cameras" as their title hint. getAll returns
 * those same instances, and visibility depends on the global camera enable setting. getWidget
 * opens a TitledSettingsGroup screen for this group's key. Because children take this as parent
 * during construction, each property must be initialized before getAll can return it.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.speed_cameras

import android.os.Bundle

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.notifications.SGNotifications
import com.privobex.app.settings.definitions.notifications.components.flash_light.SGFlashLight
import com.privobex.app.settings.definitions.notifications.components.map_marker.SGMapMarker
import com.privobex.app.settings.definitions.notifications.components.system_notification.SGSystemNotification
import com.privobex.app.settings.definitions.notifications.components.vibration.SGVibration

import app.settings.SettingsAccessor

import app.settings.screens.TitledSettingsGroup

import app.settings.groups2.GroupPref

class SGSpeedCamerasNotifications(parent: SGNotifications): BaseSG<SGNotifications>(parent) {
    val alertBadge = SGSpeedCamerasAlertBadge(this)

    val mapMarker = SGMapMarker(
        this,
        "speed cameras"
    )

    val beeper = SGSpeedCamerasBeeper(this)
    val bogey = SGSpeedCamerasBogey(this)
    val tts = SGSpeedCamerasTts(this)

    val screenFlasher = SGSpeedCamerasScreenFlasher(this)

    val flashLight = SGFlashLight(
        this,
        "speed cameras"
    )

    val vibration = SGVibration(
        this,
        "speed cameras"
    )

    val systemNotification = SGSystemNotification(
        this,
        "speed cameras"
    )

    /**
     * The result ignores acc and always holds the same nine instances in this fixed order, so
     * adding a method means both declaring its property and listing it here.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSGNotificationMethod<out ISettingsGroupDefinition>> {
        return listOf(
            alertBadge,
            mapMarker,
            beeper,
            bogey,
            tts,
            screenFlasher,
            flashLight,
            vibration,
            systemNotification
        )
    }

    /**
     * This name is the group's own segment. Child settings are created with this group as parent,
     * so a rename may affect the keys under it.
     */
    override val name: String get() {
        return "speed_cameras"
    }

    /**
     * The whole group is hidden whenever AppSettings.cameras.enable is off, whatever each child's
     * own settings hold.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return AppSettings.cameras.enable.getValue(acc)
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Speed cameras notifications"
    }

    /**
     * Returns a GroupPref whose lambda builds the destination fragment each time it is invoked.
     */
    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(this) {
            // Screen listing this group's settings, located by the group key
            val definition: ISettingsDefinition = this
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            // TitledSettingsGroup receives the key and title only through these bundle arguments,
            // so both must be set before setArguments.
            bundle.putString("groupKey", definition.key)
            bundle.putString("title", "Speed cameras alerts notifications")
            fragment.setArguments(bundle)
            fragment
        }
    }
}
