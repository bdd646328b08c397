/*
 * An abstract settings group for the beeper: an enable switch, a sound subgroup, an
 * activation-speed subgroup and a minimum severity, each built lazily from defaults the subclass
 * declares. getBackgroundSound applies its gates in order (enabled, severity, then speed) and
 * returns null at the first one that fails. Otherwise it builds a BackgroundSound from the sound
 * subgroup's tone and volumes, plus a quiet-down flag based on time since first activation.
 * getSummary likewise returns "Disabled" early.
 */
package com.privobex.app.settings.definitions.notifications.components.beeper_sound

import android.os.SystemClock
import app.settings.SettingsAccessor
import app.settings.callbacks.ActivationSpeedSummary
import app.settings.groups2.NotificationMethodGroup
import app.settings.screens.BeeperScreen
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.min_alert_level.SVBeeperMinSeverity
import com.privobex.app.support.alerts.BackgroundSound
import com.privobex.app.utils.DriverInfo
import java.util.Locale

abstract class SGBeeper<TParent : ISettingsGroupDefinition>(parent: TParent) : BaseSGNotificationMethod<TParent>(parent) {
    open val defaultEnable: Boolean = true
    abstract val defaultSound: SGBeeperSound.Values
    abstract val defaultActivationSpeed: SGActivationSpeed.Values
    abstract val defaultMinSeverity: Int

    override fun getTitle(acc: SettingsAccessor): String = "Beeper"

    override val name: String = "beeper"

    override fun getSummary(acc: SettingsAccessor):String
    {
        if (enable.getValue(acc).not()) return "Disabled"

        return listOf(
            minSeverity.getSummary(acc, minSeverity.getValue(acc)),
            ActivationSpeedSummary(acc, activationSpeed).summary()).joinToString("\n")
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(enable, sound, activationSpeed, minSeverity)

    /**
     * The lazy delegates here defer reading the subclass's abstract defaults until after it is
     * fully constructed.
     */
    override val enable by lazy { SVEnableBeeper(this, defaultEnable) }

    val sound by lazy { SGBeeperSound(
        this,
        defaultSound,
        titleHint) }

    val activationSpeed by lazy { SGActivationSpeed(
        this,
        defaultActivationSpeed,
        "$titleHint beeper".mUpFirst()
    ) }

    val minSeverity by lazy { SVBeeperMinSeverity(this, defaultMinSeverity) }

    override fun getWidget(acc: SettingsAccessor) = NotificationMethodGroup(this, BeeperScreen.Factory)

    /**
     * Locale.ROOT keeps capitalisation independent of the device locale, and a first character
     * that is not lowercase is left unchanged.
     */
    private fun String.mUpFirst() = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }

    open fun getBackgroundSound(
        acc: SettingsAccessor,
        severity: Double, // Fractional actually
        driver: DriverInfo?,
        firstActivationMs: Long?,
        pslOverrideMps: Double? = null
    ): BackgroundSound? {
        if (enable.getValue(acc).not())
            return null

        // The fractional severity is compared to the integer threshold, so severity 2.5 against a
        // threshold of 3 returns null.
        if (severity < minSeverity.getValue(acc))
            return null

        // A missing driver or speed counts as 0.0 m/s, so a positive activation speed then
        // suppresses the beep. An explicit pslOverrideMps takes precedence over the edge's
        // maxSpeedMps.
        if ((driver?.speedMps ?: 0.0) < activationSpeed.getActivationSpeedMps(acc, pslOverrideMps ?: driver?.alteLio?.edge?.maxSpeedMps))
            return null

        val primaryResource = sound.tone.getValue(acc).resourceId

        val primaryVolume = sound.primaryVolume.getValue(acc)
        val quietdownFactor = sound.quietDownFactor.getValue(acc)
        // Elapsed milliseconds are compared to the interval in seconds times 1000. An interval of
        // 30 s with a first activation 45,000 ms ago gives 45000 > 30000, so the sound is quiet. A
        // null interval becomes 1E10 s, which in practice never quiets, and a null
        // firstActivationMs yields false.
        val quietdownActive =
            if (firstActivationMs != null) {
                val duration = (SystemClock.elapsedRealtime() - firstActivationMs).toDouble()
                val interval = sound.quietDownInterval.getValue(acc)
                duration > (interval ?: 1E10) * 1000.0
            } else false

        return BackgroundSound(
            toneId = primaryResource,
            severity = severity,
            volume = primaryVolume,
            volumeQuiet = quietdownFactor,
            isQuietDown = quietdownActive,
        )
    }
}
