/*
 * Holds the map-marker settings for one alert kind: an on/off switch, marker visibility, label
 * visibility and marker color, each built with this group as its parent. checkIcon and checkLabel
 * combine the stored values with whether an alert is active to decide what to draw. checkLabel
 * runs checkIcon first, so a label never appears without its marker. getSummary turns the same
 * values into one sentence, and getAll returns the four children in the order enable, icon, label,
 * color.
 */
package com.privobex.app.settings.definitions.notifications.components.map_marker

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import app.settings.screens.MapMarkerScreen
import app.settings.SettingsAccessor
import app.settings.groups2.NotificationMethodGroup

/**
 * titleHint is inserted into the enable switch's title, so each alert kind gets its own wording.
 */
class SGMapMarker(parent: ISettingsGroupDefinition, override val titleHint: String) : BaseSGNotificationMethod<ISettingsGroupDefinition>(parent) {
    override val enable = SVEnableMapMarker(this)
    val icon = SVMapIcon(this)
    val label = SVMapLabel(this)
    val iconColor = SVMapIconColor(this)

    override val name: String
        get() = "map_markers"

    /**
     * A disabled group returns false whatever the icon choice is. Otherwise ALWAYS_SHOW gives true
     * and ACTIVE_ONLY follows isActive, so an enabled ACTIVE_ONLY marker on an inactive alert
     * yields false.
     */
    fun checkIcon(acc: SettingsAccessor, isActive: Boolean): Boolean =
        when {
            !enable.getValue(acc) -> false
            else -> when (icon.getValue(acc)) {
                SVMapIcon.Value.ALWAYS_SHOW -> true
                SVMapIcon.Value.ACTIVE_ONLY -> isActive
            }
        }

    // A label can only be shown where the marker itself is shown.
    fun checkLabel(acc: SettingsAccessor, isActive: Boolean): Boolean {
        if (!checkIcon(acc, isActive))
            return false
        // Example: an ALWAYS_SHOW marker with an ACTIVE_ONLY label on an inactive alert passes
        // checkIcon, but this step returns false, so only the marker is drawn.
        return when (label.getValue(acc)) {
            SVMapLabel.Value.ALWAYS_SHOW -> true
            SVMapLabel.Value.ACTIVE_ONLY -> isActive
            SVMapLabel.Value.NEVER_SHOW -> false
        }
    }

    override fun getWidget(acc: SettingsAccessor): NotificationMethodGroup {
        return NotificationMethodGroup(this, MapMarkerScreen.Factory)
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Map markers"
    }

    /**
     * The color choice is left out of the summary. With the defaults (enabled, ALWAYS_SHOW,
     * ACTIVE_ONLY) it reads "Show marker for all alerts, show label only for active alerts."
     */
    override fun getSummary(acc: SettingsAccessor): String {
        if (!enable.getValue(acc))
            return "Disabled"
        val iconText = when (icon.getValue(acc)) {
            SVMapIcon.Value.ALWAYS_SHOW -> "Show marker for all alerts"
            SVMapIcon.Value.ACTIVE_ONLY -> "Show marker only for active alerts"
        }
        val labelText = when (label.getValue(acc)) {
            SVMapLabel.Value.ALWAYS_SHOW -> "show label for all alerts"
            SVMapLabel.Value.ACTIVE_ONLY -> "show label only for active alerts"
            SVMapLabel.Value.NEVER_SHOW -> "don't show labels"
        }
        return "$iconText, $labelText."
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> =
        listOf(enable, icon, label, iconColor)
}
