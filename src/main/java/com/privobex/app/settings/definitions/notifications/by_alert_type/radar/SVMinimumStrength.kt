/*
 * Seek-bar setting for a notification method's minimum signal strength. The value is a Double
 * fraction with a default set by the caller. Its title, visibility and legacy key come from the
 * parent method.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar

import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

import app.settings.SettingsAccessor

import app.settings.callbacks.DoubleRangeMapper

import kotlin.math.abs
import kotlin.math.roundToInt

class SVMinimumStrength(
    parent: BaseSGNotificationMethod<*>,
    override val defaultValue: Double
) :
    BaseSVSeekBarWithHelper<Double, BaseSGNotificationMethod<*>>(parent) {
    override val name: String
        get() = "min_strength"

    override fun getTitle(acc: SettingsAccessor) =
        "Minimum signal strength for ${(parent as BaseSGNotificationMethod<*>).titleHint}"

    /**
     * The endpoint checks allow a 1e-5 tolerance so that near-exact doubles still get the endpoint
     * texts. Any other value is shown as a rounded percent, so 0.35 shows as 35%.
     */
    override fun getSummary(acc: SettingsAccessor, value: Double): String =
        if (value < 1e-5) "Any signal strength" else (if (abs(1.0 - value) < 1e-5) "Only 100% strength" else "${
            (value * 100).roundToInt()
        }%")

    override val helper = DoubleRangeMapper(0.0, 1.0, 0.05)

    override fun getIsVisible(acc: SettingsAccessor): Boolean =
        (parent as BaseSGNotificationMethod<*>).enable.getValue(acc)

    /**
     * Maps the key to its older form, so a/notifications/b becomes a/sound/b. A key without that
     * segment maps to itself.
     */
    override val legacyKeys: List<String> get() = listOf(key.replace("/notifications/", "/sound/"))
}
