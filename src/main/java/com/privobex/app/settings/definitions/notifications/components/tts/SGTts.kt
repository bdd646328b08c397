/*
 * Base for the voice-announcement settings of a notification group: an enable switch, an
 * activation-speed subgroup and a minimum severity. Each is built lazily from defaults that
 * subclasses supply. getTTSRequest checks those three settings in order and returns null at the
 * first one that fails. Only after all of them pass does it call buildTts and wrap the text in a
 * TTSRequest. getSummary and getWidget present the same settings to the settings screens.
 */
package com.privobex.app.settings.definitions.notifications.components.tts

import app.settings.SettingsAccessor
import app.settings.callbacks.ActivationSpeedSummary
import app.settings.groups2.NotificationMethodGroup
import app.settings.screens.TtsGroup
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.min_alert_level.SVTtsMinSeverity
import com.privobex.app.support.alerts.TTSRequest
import com.privobex.app.utils.DriverInfo

abstract class SGTts<TParent : ISettingsGroupDefinition>(
    parent: TParent,
) :
    BaseSGNotificationMethod<TParent>(parent) {
    /**
     * Built lazily so that subclass overrides such as defaultEnable are read on first use, after
     * construction, and not while this base constructor runs.
     */
    override val enable by lazy { SVEnableTts(this, defaultEnable) }

    val activationSpeed by lazy {
        SGActivationSpeed(
            this,
            defaultActivationSpeed,
            "$titleHint voice announcements"
        )
    }

    val minSeverity by lazy { SVTtsMinSeverity(this, defaultMinSeverity) }

    open val defaultEnable: Boolean get() = true

    abstract val defaultMinSeverity: Int

    abstract val defaultActivationSpeed: SGActivationSpeed.Values

    override val name: String get() {
        return "tts"
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
        return listOf(
            enable, activationSpeed, minSeverity
        )
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Voice announcements"
    }

    open fun getTTSRequest(
        acc: SettingsAccessor,
        severity: Int,
        driver: DriverInfo?,
        requestIds: List<String>,
        pslOverrideMps: Double? = null,
        buildTts: () -> String,
    ): TTSRequest? {
        if (!this.enable.getValue(acc)) {
            return null
        }

        if (severity < this.minSeverity.getValue(acc)) {
            return null
        }

        // Without an override, use the speed limit of the road the driver is snapped to
        val roadNotifyMaxSpeedMps =
            pslOverrideMps ?: driver?.alteLio?.edge?.maxSpeedMps

        // If both the override and the road speed are null, null is passed on to the
        // activation-speed group.
        val allowedSpeed = activationSpeed.getActivationSpeedMps(acc, roadNotifyMaxSpeedMps)
        // A missing driver counts as 0.0, so the request then passes only if the allowed speed is
        // 0 or below. For example, an allowed speed of 10 m/s with the driver at 8 m/s gives null.
        val driverSpeed = driver?.speedMps ?: 0.0
        if (driverSpeed < allowedSpeed) {
            return null
        }

        // buildTts runs only here, after every check has passed, so no text is built for an alert
        // that was dropped. The priority is always 1.
        val request = TTSRequest(
            text = buildTts(),
            priority = 1,
            requestIds = requestIds
        )

        return request
    }

    override fun getSummary(acc: SettingsAccessor): String {
        if (!enable.getValue(acc)) {
            return "Disabled"
        }

        // The summary has two lines: the severity summary first, then the activation-speed
        // summary.
        return listOf(minSeverity.getSummary(acc, minSeverity.getValue(acc)),
            ActivationSpeedSummary(acc, activationSpeed).summary()
        ).joinToString("\n")
    }

    override fun getWidget(acc: SettingsAccessor): NotificationMethodGroup {
        return NotificationMethodGroup(
            this,
            TtsGroup.Factory,
        )
    }
}
