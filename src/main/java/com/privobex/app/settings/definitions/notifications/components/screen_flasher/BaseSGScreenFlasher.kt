package com.privobex.app.settings.definitions.notifications.components.screen_flasher

import app.settings.SettingsAccessor
import app.settings.groups2.NotificationMethodGroup
import app.settings.screens.ScreenFlasherScreen
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.support.alerts.ScreenFlasherRequest

/**
 * Flashes the main screen in a colour for an alert type. Each alert type picks its own default
 * colour.
 */
abstract class BaseSGScreenFlasher<TParent : ISettingsGroupDefinition>(parent: TParent) :
    BaseSGNotificationMethod<TParent>(parent) {

    abstract val defaultColor: SVScreenFlasherColor.Value

    /**
     * Children are created lazily because each takes this group as its parent and reads
     * defaultColor, which subclasses set up after this constructor.
     */
    override val enable: SVEnableScreenFlasher by lazy { SVEnableScreenFlasher(parent = this) }
    val minSeverity by lazy { SVScreenFlasherMinSeverity(parent = this) }
    val color by lazy { SVScreenFlasherColor(parent = this) }
    val count by lazy { SVScreenFlasherCount(parent = this) }
    val speed by lazy { SVScreenFlasherSpeed(parent = this) }

    override val name: String = "screen_flasher"

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(enable, minSeverity, color, count, speed)

    override fun getTitle(acc: SettingsAccessor): String = "Screen flasher"

    override fun getSummary(acc: SettingsAccessor): String {
        if (!enable.getValue(acc)) return "Disabled"
        // For example "Flash red 3 times, normal speed, for alerts with 2 dots or more".
        return "Flash ${color.getValueDescription(acc, color.getValue(acc)).lowercase()} " +
            "${count.getSummary(acc, count.getValue(acc)).lowercase()}, " +
            "${speed.getValueDescription(acc, speed.getValue(acc)).lowercase()} speed, " +
            minSeverity.getValueDescription(acc, minSeverity.getValue(acc))
    }

    override fun getWidget(acc: SettingsAccessor): NotificationMethodGroup =
        NotificationMethodGroup(this, ScreenFlasherScreen.Factory)

    /**
     * Returns null when disabled or when severity is below the minimum. A severity equal to the
     * minimum still flashes.
     */
    fun getRequest(acc: SettingsAccessor, severity: Int, uid: List<String>): ScreenFlasherRequest? {
        if (!enable.getValue(acc)) return null
        if (severity < minSeverity.getValue(acc)) return null
        return ScreenFlasherRequest(
            count = count.getValue(acc),
            color = color.getValue(acc),
            speed = speed.getValue(acc),
            requestIds = uid,
        )
    }
}
