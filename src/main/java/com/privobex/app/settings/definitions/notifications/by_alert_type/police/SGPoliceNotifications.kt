/*
 * Groups every police notification setting under SGNotifications. Each child is built with this
 * group as its parent, and the four shared components also get the hint "police". getAll returns
 * all nine children in declaration order. getWidget opens a TitledSettingsGroup keyed by this
 * group. Visibility follows the crowd-sourced police enable setting.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.police

import android.os.Bundle

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.notifications.SGNotifications
import com.privobex.app.settings.definitions.notifications.components.flash_light.SGFlashLight
import com.privobex.app.settings.definitions.notifications.components.map_marker.SGMapMarker
import com.privobex.app.settings.definitions.notifications.components.system_notification.SGSystemNotification
import com.privobex.app.settings.definitions.notifications.components.vibration.SGVibration

import app.settings.SettingsAccessor

import app.settings.screens.TitledSettingsGroup

import app.settings.groups2.GroupPref

class SGPoliceNotifications(parent: SGNotifications) : BaseSG<SGNotifications>(parent) {
    val alertBadge = SGPoliceAlertBadge(this)
    val mapMarker = SGMapMarker(this, "police")

    val beeper = SGPoliceBeeper(this)
    val bogey = SGPoliceBogey(this)
    val tts = SGPoliceTts(this)

    val screenFlasher = SGPoliceScreenFlasher(this)
    val flashLight = SGFlashLight(this, "police")
    val vibration = SGVibration(this, "police")
    val systemNotification = SGSystemNotification(this, "police")

    override val name: String
        get() = "police"

    /**
     * Lists all nine child fields. A new child field is left out of whatever reads getAll unless
     * it is added here too.
     */
    override fun getAll(acc: SettingsAccessor) = listOf(
        alertBadge, mapMarker,
        beeper, bogey, tts, screenFlasher, flashLight, vibration, systemNotification
    )

    override fun getTitle(acc: SettingsAccessor) = "Police notifications"

    override fun getWidget(acc: SettingsAccessor) = GroupPref(this) {
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                // The qualified this is needed because, inside the apply blocks, a plain this
                // refers to the Bundle and not to this group.
                putString("groupKey", this@SGPoliceNotifications.key)
                // This title is not the same as getTitle's "Police notifications"; it is the one
                // handed to the opened screen.
                putString("title", "Police alerts notifications")
            }
        }
    }

    override fun getIsVisible(acc: SettingsAccessor): Boolean =
        AppSettings.crowdSourced.police.enable.getValue(acc)
}
