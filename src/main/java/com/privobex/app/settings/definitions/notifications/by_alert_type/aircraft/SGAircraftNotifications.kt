/*
 * Collects the notification channel settings for aircraft alerts into one group under
 * SGNotifications. Five components are aircraft subclasses with their own defaults, while the map
 * marker, flash light, vibration and system notification use generic classes given the "aircraft"
 * hint string. getIsVisible returns the current value of the aircraft enable setting, and the
 * widget opens a TitledSettingsGroup for this group's key.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.aircraft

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
import app.settings.screens.TitledSettingsGroup
import app.settings.groups2.GroupPref

class SGAircraftNotifications(parent: SGNotifications) : BaseSG<SGNotifications>(parent) {
    val alertBadge = SGAircraftAlertBadge(this)
    val mapMarker = SGMapMarker(this, "aircraft")
    val beeper = SGAircraftBeeper(this)
    val bogey = SGAircraftBogey(this)
    val tts = SGAircraftTts(this)
    val screenFlasher = SGAircraftScreenFlasher(this)
    val flashLight = SGFlashLight<SGAircraftNotifications>(this, "aircraft")
    val vibration = SGVibration<SGAircraftNotifications>(this, "aircraft")
    val systemNotification = SGSystemNotification<SGAircraftNotifications>(this, "aircraft")

    /**
     * The explicit ISettingsDefinition type argument sets the list's element type to that
     * interface, instead of whatever type the compiler would infer from the mixed component
     * classes.
     */
    override fun getAll(acc: SettingsAccessor) = listOf<ISettingsDefinition>(
            alertBadge,
            mapMarker,
            beeper,
            bogey,
            tts,
            screenFlasher,
            flashLight,
            vibration,
            systemNotification,
    )

    override fun getIsVisible(acc: SettingsAccessor) =
            AppSettings.aircraft.enable.getValue(acc)

    override val name: String
        get() = "aircraft"

    override fun getTitle(acc: SettingsAccessor) =
            "Aircraft notifications"

    override fun getWidget(acc: SettingsAccessor) = GroupPref(this) {
        TitledSettingsGroup().apply {
            setArguments(Bundle().apply {
                putString("groupKey", this@SGAircraftNotifications.key)
                // This screen title differs from getTitle's "Aircraft notifications" because the
                // two strings are set separately.
                putString("title", "Aircraft alerts notifications")
            })
        }
    }
}
