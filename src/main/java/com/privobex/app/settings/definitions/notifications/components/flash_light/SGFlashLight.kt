/*
 * Groups the camera flashlight alert settings: an on/off switch, a minimum severity, a flash count
 * and a flashing speed. The children are created lazily with this group as their parent, so each
 * can read the switch to decide whether it is visible. The group builds a one-line summary from
 * all four values. At alert time it turns them into a flash request, or into null when the switch
 * is off or the alert's severity is below the minimum.
 */
package com.privobex.app.settings.definitions.notifications.components.flash_light

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.support.alerts.FlashLightRequest
import app.settings.SettingsAccessor
import app.settings.screens.FlashLightGroup
import app.settings.groups2.NotificationMethodGroup

open class SGFlashLight<TParent : ISettingsGroupDefinition>(
    parent: TParent,
    override val titleHint: String,
) : BaseSGNotificationMethod<TParent>(parent) {

    override val enable: SVEnableFlashLight by lazy { SVEnableFlashLight(parent = this) }
    val minSeverity by lazy { SVFlashLightMinSeverity(parent = this) }
    val count by lazy { SVFlashLightFlashesCount(parent = this) }
    val speed by lazy { SVFlashLightSpeed(parent = this) }

    override val name: String = "flash_light"

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(enable, minSeverity, count, speed)

    override fun getTitle(acc: SettingsAccessor): String = "Camera flashlight"

    override fun getSummary(acc: SettingsAccessor): String {

        if (!enable.getValue(acc)) return "Disabled"

        val speedStr = when (speed.getValue(acc)) {
            SVFlashLightSpeed.Value.FAST -> "fast"
            SVFlashLightSpeed.Value.MEDIUM -> "at medium speed"
            SVFlashLightSpeed.Value.SLOW -> "slowly"
        }

        val countStr = when (val n = count.getValue(acc)) {
            1 -> "once"
            2 -> "twice"
            else -> "$n times"
        }

        val minSeverityStr = when (val minS = minSeverity.getValue(acc)) {
            1 -> "for all active alerts"
            5 -> "for alerts with 5 dots only"
            else -> "for alerts with $minS dots or more"
        }

        // For example, speed SLOW, count 3 and minimum 2 give "Flash slowly 3 times for alerts
        // with 2 dots or more".
        return "Flash $speedStr $countStr $minSeverityStr"
    }

    override fun getWidget(acc: SettingsAccessor): NotificationMethodGroup =
        NotificationMethodGroup(this, FlashLightGroup.Factory)

    fun getRequest(
        acc: SettingsAccessor,
        severity: Int,
        requestIds: List<String>,
    ): FlashLightRequest? {

        if (!enable.getValue(acc)) return null
        // A severity equal to the minimum still flashes. For example, a minimum of 3 lets
        // severities 3, 4 and 5 through.
        if (severity < minSeverity.getValue(acc)) return null

        return FlashLightRequest(
            count = count.getValue(acc),
            speed = speed.getValue(acc),
            requestIds = requestIds,
        )
    }
}
