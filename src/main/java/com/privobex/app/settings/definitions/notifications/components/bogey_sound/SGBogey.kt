/*
 * Groups the settings for a bogey alert (enable switch, sound, activation speed and minimum
 * severity) and decides at alert time whether a BogeySound is produced. Subclasses supply the
 * defaults. The child settings are built lazily, so those overridable defaults are read on first
 * access rather than while the base constructor runs. getBogeySound checks three gates in order:
 * the alert is enabled, the severity is at least the minimum, and the driver's speed is at least
 * the activation speed. It builds a sound from the sound group's tone, volume and repetitions only
 * when all three pass.
 */
package com.privobex.app.settings.definitions.notifications.components.bogey_sound

import app.settings.SettingsAccessor
import app.settings.callbacks.ActivationSpeedSummary
import app.settings.groups2.NotificationMethodGroup
import app.settings.screens.BogeySoundScreen
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.min_alert_level.SVBogeyMinSeverity
import com.privobex.app.support.alerts.BogeySound
import com.privobex.app.utils.DriverInfo

abstract class SGBogey<TParent: ISettingsGroupDefinition>(parent: TParent) : BaseSGNotificationMethod<TParent>(parent) {
    override val name: String
        get() = "bogey"

    override val enable: SVEnableBogey by lazy {
        SVEnableBogey(this, defaultEnable)
    }

    val sound: SGBogeySound by lazy {
        SGBogeySound(this, defaultSound, titleHint)
    }

    val activationSpeed: SGActivationSpeed by lazy {
        // The activation-speed group gets the title hint with " bogey" added.
        SGActivationSpeed(this, defaultActivationSpeed, titleHint + " bogey")
    }

    val minSeverity: SVBogeyMinSeverity by lazy {
        SVBogeyMinSeverity(this, defaultMinSeverity)
    }

    open val defaultEnable: Boolean
        get() = true

    abstract val defaultSound: SGBogeySound.Values
    abstract val defaultActivationSpeed: SGActivationSpeed.Values
    abstract val defaultMinSeverity: Int

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(enable, sound, activationSpeed, minSeverity)

    override fun getTitle(acc: SettingsAccessor) = "Bogey tone"

    override fun getWidget(acc: SettingsAccessor) = NotificationMethodGroup(this, BogeySoundScreen.Factory)

    override fun getSummary(acc: SettingsAccessor): String {
        // A disabled group shows only "Disabled". Otherwise the summary is the minimum-severity
        // text and the activation-speed text on two lines.
        if (!enable.getValue(acc)) {
            return "Disabled"
        }
        val minSeverity = this.minSeverity
        val minSeverityText = minSeverity.getSummary(acc, minSeverity.getValue(acc))
        val activationSpeedText = ActivationSpeedSummary(acc, this.activationSpeed).summary()
        return listOf(minSeverityText, activationSpeedText).joinToString("\n")
    }

    open fun getBogeySound(acc: SettingsAccessor, severity: Int, driver: DriverInfo?, requestIds: List<String>, pslOverrideMps: Double? = null): BogeySound? {
        if (!enable.getValue(acc)) {
            return null
        }
        val minSeverity: Int = minSeverity.getValue(acc)
        // A severity equal to the minimum still passes, so with minimum 2, severity 2 goes on and
        // severity 1 returns null.
        if (severity < minSeverity) {
            return null
        }
        // The speed limit passed on is the explicit override if one is given, or else maxSpeedMps
        // reached through the driver's alteLio and edge. With no driver and no override it is
        // null.
        val activationSpeedMps = activationSpeed.getActivationSpeedMps(acc, pslMps = pslOverrideMps ?: driver?.alteLio?.edge?.maxSpeedMps)
        // A missing driver counts as 0.0, so with an activation speed of 5.0 m/s it gives 0.0 <
        // 5.0 and returns null.
        val driverSpeedMps = driver?.speedMps ?: 0.0
        if (driverSpeedMps < activationSpeedMps) {
            return null
        }
        return BogeySound(
            requestIds = requestIds,
            toneId = sound.tone.getValue(acc).resourceId,
            volume = sound.volume.getValue(acc),
            repetitions = sound.repetitions.getValue(acc)
        )
    }
}
