/*
 * Defines the hazards notification group. It builds seven child settings during construction and
 * exposes them in a fixed display order through getAll. The group is visible only while
 * crowd-sourced hazards are enabled. It renders as a titled sub-screen that is found by this
 * group's key. Each child receives this group as its parent, and the generic components also take
 * the "hazards" hint string.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.hazards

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

class SGHazardsNotifications(
    parent: SGNotifications
) : BaseSG<SGNotifications>(parent) {
    override val name: String
        get() = "hazards"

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
     * These properties initialise in declaration order during construction. getAll is a function,
     * so it reads them only when it is called after construction, even though it is written above
     * them.
     */
    val alertBadge = SGHazardsAlertBadge(this)
    val mapMarker = SGMapMarker(this, "hazards")
    val tts = SGHazardsTts(this)
    val screenFlasher = SGHazardsScreenFlasher(this)
    val flashLight = SGFlashLight(this, "hazards")
    val vibration = SGVibration(this, "hazards")
    val systemNotification = SGSystemNotification(this, "hazards")

    /**
     * The group is hidden whenever the crowd-sourced hazards enable setting reads false.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return AppSettings.crowdSourced.hazards.enable.getValue(acc)
    }

    //region widget

    override fun getTitle(acc: SettingsAccessor) = "Hazards notifications"

    /**
     * The lambda builds a fresh TitledSettingsGroup. The qualified this is required because,
     * inside the apply blocks, plain this is the TitledSettingsGroup or the Bundle rather than the
     * group. The screen title passed here differs from the text getTitle returns.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this@SGHazardsNotifications) {
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                putString("groupKey", this@SGHazardsNotifications.key)
                putString("title", "Hazards alerts notifications")
            }
        }
    }

    //endregion
}
