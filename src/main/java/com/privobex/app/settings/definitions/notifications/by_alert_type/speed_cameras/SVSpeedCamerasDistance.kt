/*
 * Defines a seek-bar setting that stores a fraction of the cameras' maximum alert distance and
 * shows it as a percentage plus an absolute, unit-formatted distance. Visibility follows the
 * parent notification method's enable switch. getSummary reads the maximum from
 * AppSettings.cameras.speedDistance on every call. getValueDescription shortens that summary, and
 * getAdjustedDistanceM converts the fraction back to metres. The default value and the title come
 * from the caller, so each parent method can choose its own.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.speed_cameras

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

import app.settings.SettingsAccessor

import app.settings.callbacks.DoubleRangeMapper

import app.support.DistanceFormatter

import kotlin.math.roundToInt

class SVSpeedCamerasDistance(parent: BaseSGNotificationMethod<*>, defaultValue: Double, val title: String): BaseSVSeekBarWithHelper<Double, BaseSGNotificationMethod<*>>(parent) {
    override val defaultValue = defaultValue
    /**
     * There is exactly one legacy key. It is this key with every "/notifications/" replaced by
     * "/sound/". If the key contains no such segment, the legacy key equals the key itself.
     */
    override val legacyKeys: List<String>
        get() = listOf(key.replace("/notifications/", "/sound/"))

    override val name: String get() {
        return "distance"
    }

    override fun getTitle(acc: SettingsAccessor) = title

    /**
     * The setting is shown only while the owning method's enable setting is on.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return (parent as BaseSGNotificationMethod<*>).enable.getValue(acc)
    }

    /**
     * This derives its text from getSummary, so the replace only takes effect if the summary
     * wording still contains "of maximum distance".
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Double): String {
        return getSummary(acc, value).replace("of maximum distance", "of max")
    }

    /**
     * Example: value 0.25 with a 400 m maximum gives distanceM 100 and percent 25, which produces
     * "25% of maximum distance (…)" with 100 m formatted in the user's units. Rounding hides
     * floating error, so 0.35 shows as 35.
     */
    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        val maxDistance = AppSettings.cameras.speedDistance.getValueM(acc)
        val distanceM = value * maxDistance
        val distString = DistanceFormatter.formatDistance(distanceM, AppSettings.general.units.getValue(acc))
        val percent = (value * 100.0).roundToInt()
        return "$percent% of maximum distance ($distString)"
    }

    // The stored value is a fraction of the cameras' maximum alert distance
    fun getAdjustedDistanceM(acc: SettingsAccessor): Double {
        return AppSettings.cameras.speedDistance.getValueM(acc) * getValue(acc)
    }

    /**
     * The mapper is built with 0.05, 1.0 and 0.05, and the summary's percentage is computed from
     * the resulting stored value.
     */
    override val helper: DoubleRangeMapper = DoubleRangeMapper(0.05, 1.0, 0.05)
}
