/*
 * Groups the vibration settings for one notification method, turns their stored values into a
 * VibrationRequest for an alert, and builds a one-line summary of them. Each child setting is
 * created lazily on first access with this group as its parent, and the children read
 * parent.enable to hide themselves while vibration is off. getRequest and getSummary read values
 * through the passed SettingsAccessor at call time, so they always reflect what is currently
 * stored.
 */
package com.privobex.app.settings.definitions.notifications.components.vibration

import app.settings.groups2.NotificationMethodGroup
import app.settings.screens.VibrationPage
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.support.alerts.VibrationRequest

open class SGVibration<TParent : ISettingsGroupDefinition>(parent: TParent, override val titleHint: String) :
    BaseSGNotificationMethod<TParent>(parent) {

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(
        enable,
        minSeverity,
        interval,
        count
    )

    /**
     * Returns null when vibration is disabled or the alert is below the minimum severity. For
     * example, with a minimum of 3, severity 2 gives null, while severity 3 gives a request
     * carrying the stored count and interval plus the given ids.
     */
    fun getRequest(acc: SettingsAccessor, severity: Int, requestIds: List<String>): VibrationRequest? {
        if (!enable.getValue(acc)) return null
        if (severity < minSeverity.getValue(acc)) return null
        return VibrationRequest(count.getValue(acc), interval.getValue(acc), requestIds)
    }

    override val name get() = "vibration"

    /**
     * Example: enabled, count 2, interval MEDIUM and minimum 3 gives "Two medium vibrations for
     * alerts with 3 dots or more".
     */
    override fun getSummary(acc: SettingsAccessor) = enable.let {
        if (it.getValue(acc)) {
            // Format pattern; counts outside 1..5 are shown as the bare number
            val countText = count.getValue(acc).let { value ->
                when (value) {
                    1 -> "One %s vibration"
                    2 -> "Two %s vibrations"
                    3 -> "Three %s vibrations"
                    4 -> "Four %s vibrations"
                    5 -> "Five %s vibrations"
                    else -> value.toString()
                }
            }

            // This when is exhaustive over the enum, so adding a Value constant requires a new
            // branch here.
            val intervalText = when (interval.getValue(acc)) {
                SVVibrationInterval.Value.SHORT -> "short"
                SVVibrationInterval.Value.MEDIUM -> "medium"
                SVVibrationInterval.Value.LONG -> "long"
            }

            val countAndIntervalText = countText.format(intervalText)

            val minSeverityText = minSeverity.getValue(acc).let { value ->
                when (value) {
                    1 -> "for all active alerts"
                    5 -> "for alerts with 5 dots only"
                    else -> "for alerts with $value dots or more"
                }
            }

            countAndIntervalText + " " + minSeverityText
        } else "Disabled"
    }

    override fun getTitle(acc: SettingsAccessor) = "Vibration"

    override fun getWidget(acc: SettingsAccessor) = NotificationMethodGroup(this, VibrationPage.VibrationPageFactory)

    /*
    PREFERENCES
    */

    override val enable by lazy { SVEnableVibration(this) }
    /**
     * These are lazy so each child is built only once, after this group exists to be passed as its
     * parent.
     */
    val minSeverity by lazy { SVVibrationMinSeverity(this) }
    val interval by lazy { SVVibrationInterval(this) }
    val count by lazy { SVVibrationCount(this) }
}
