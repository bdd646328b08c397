/*
 * Holds the voice-announcement settings for non-speed cameras and decides whether a given alert
 * should be spoken. It owns an enable switch, lower and upper speed bounds built through SGSpeed,
 * and a minimum severity, and getAll returns these four in display order. getSummary turns their
 * current values into one line of text. getTTSRequest applies the same values as gates on a live
 * alert and builds the spoken text only after every gate passes.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import app.settings.SettingsAccessor
import app.settings.groups2.NotificationMethodGroup
import app.settings.screens.NonSpeedCamerasTtsGroup
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.common.SGSpeed
import com.privobex.app.settings.definitions.notifications.components.min_alert_level.SVTtsMinSeverity
import com.privobex.app.support.alerts.TTSRequest
import com.privobex.app.utils.DriverInfo
import com.privobex.app.utils.MeasurementUnits
import units.UnitConversions
import kotlin.math.roundToInt

class SGNonSpeedCamerasTts(parent: SGNonSpeedCamerasNotifications) : BaseSGNotificationMethod<SGNonSpeedCamerasNotifications>(parent) {
    override val name get() = "tts"
    override val titleHint = "non-speed cameras"

    override val enable = SVEnableNonSpeedCamerasTts(this)

    /**
     * Each SGSpeed gets a key name, a default in metres per second converted from mph, and a
     * factory that builds the per-unit value.
     */
    val minSpeed = SGSpeed(
        this,
        "minSpeed", UnitConversions.mphToMps(10.0),
        { parent, units -> SVMinActivationSpeed(parent, units) },
    )

    val maxSpeed = SGSpeed(
        this,
        "maxSpeed", UnitConversions.mphToMps(60.0),
        { parent, units -> SVMaxActivationSpeed(parent, units) },
    )

    val minSeverity = SVTtsMinSeverity(this, 2)

    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<out BaseSGNotificationMethod<*>>> = listOf(
        enable, minSpeed, maxSpeed, minSeverity,
    )

    override fun getTitle(acc: SettingsAccessor) = "Voice announcements"

    /**
     * Example: with US units and bounds reading 15.4 and 60.0, the text is the severity summary
     * followed by ", and if current speed is between 15 and 60 MPH".
     */
    override fun getSummary(acc: SettingsAccessor): String {
        if (!enable.getValue(acc)) return "Disabled"

        val parts = listOf(
            minSeverity.getSummary(acc, minSeverity.getValue(acc)),
            ", and if current speed is between ",
            minSpeed.getValueNative(acc).roundToInt(),
            " and ",
            maxSpeed.getValueNative(acc).roundToInt(),
            when (AppSettings.general.units.getValue(acc)) {
                MeasurementUnits.US -> " MPH"
                MeasurementUnits.METRIC -> " km/h"
            },
        )

        return parts.joinToString("")
    }

    fun getTTSRequest(
        acc: SettingsAccessor,
        severity: Int,
        driver: DriverInfo,
        requestIds: List<String>,
        buildTts: () -> String
    ): TTSRequest? {
        // Both speed comparisons are inclusive, so a driver at exactly the minimum or maximum
        // speed still gets the request. buildTts is only called once every gate has passed.
        if (!enable.getValue(acc)) return null

        if (severity < minSeverity.getValue(acc)) return null

        if (driver.speedMps < minSpeed.getValueMps(acc)) return null
        if (driver.speedMps > maxSpeed.getValueMps(acc)) return null

        val text = buildTts()
        return TTSRequest(text, 1, requestIds)
    }

    override fun getWidget(acc: SettingsAccessor) = NotificationMethodGroup(
        this,
        NonSpeedCamerasTtsGroup.Factory,
    )
}
