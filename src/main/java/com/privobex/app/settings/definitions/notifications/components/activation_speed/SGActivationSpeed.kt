/*
 * Groups the settings that decide the speed at which a notification method activates: a mode
 * selector, an absolute offset added to pslMps, a relative offset and a fixed threshold.
 * getActivationSpeedMps reads the mode and combines the candidate speeds with min or max to give a
 * value in m/s. The group is visible only while the parent method's enable setting is on. Its
 * sub-settings read the mode back through speedType to decide their own visibility.
 */
package com.privobex.app.settings.definitions.notifications.components.activation_speed

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.common.SGSpeed
import app.settings.groups2.ActivationSpeedGroup
import kotlin.math.max
import kotlin.math.min

class SGActivationSpeed(
    parent: BaseSGNotificationMethod<*>,
    defaultValues: Values,
    val screenTitleHint: String
) : BaseSG<BaseSGNotificationMethod<*>>(parent) {

    /**
     * fixThresholdMps and absOffsetMps are in m/s and seed the speed groups; pctOffset goes to the
     * relative setting unchanged.
     */
    data class Values(
        val type: SVActivationSpeedType.Value,
        val fixThresholdMps: Double,
        val absOffsetMps: Double,
        val pctOffset: Double,
    )

    override val name: String = "activation_speed"
    override fun getTitle(acc: SettingsAccessor): String = "Activation speed"

    override fun getWidget(acc: SettingsAccessor) = ActivationSpeedGroup(key, this, screenTitleHint)
    override fun getIsVisible(acc: SettingsAccessor) = parent.enable.getValue(acc)

    val speedType = SVActivationSpeedType(this, defaultValues.type)
    /**
     * Each speed group takes a factory that builds the value setting for a given unit system, here
     * SVActivationSpeedAbsolute for "abs".
     */
    val absoluteSpeedOffset = SGSpeed<SGActivationSpeed>(this, "abs", defaultValues.absOffsetMps) { p, u -> SVActivationSpeedAbsolute(p, u) }
    val relativeSpeedOffset = SVActivationSpeedRelative(this, defaultValues.pctOffset)
    val fixedSpeed = SGSpeed<SGActivationSpeed>(this, "fix", defaultValues.fixThresholdMps) { p, u -> SVActivationSpeedFixed(p, u) }
    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(speedType, absoluteSpeedOffset, relativeSpeedOffset, fixedSpeed)

    /**
     * Absolute candidate is the stored offset plus pslMps, e.g. offset -2.0 with pslMps 25.0 gives
     * 23.0.
     */
    fun _abs(acc: SettingsAccessor, psl: Double) = absoluteSpeedOffset.getValueMps(acc) + psl
    fun _fix(acc: SettingsAccessor) = fixedSpeed.getValueMps(acc)
    fun _rel(acc: SettingsAccessor, psl: Double) = relativeSpeedOffset.transformSpeed(acc, psl)

    fun getActivationSpeedMps(acc: SettingsAccessor, pslMps: Double?): Double {
        if (pslMps == null) return _fix(acc) // psl not known => just use fixed value

        return when (speedType.getValue(acc)) {
            SVActivationSpeedType.Value.ABS -> _abs(acc, pslMps)
            SVActivationSpeedType.Value.PCT -> _rel(acc, pslMps)
            SVActivationSpeedType.Value.FIX -> _fix(acc)
            // SLOW modes keep the smaller candidate and FAST modes the larger, e.g. FIX_ABS_SLOW
            // with abs 23.0 and fix 20.0 yields 20.0.
            SVActivationSpeedType.Value.FIX_ABS_SLOW -> min(_abs(acc, pslMps), _fix(acc))
            SVActivationSpeedType.Value.FIX_ABS_FAST -> max(_abs(acc, pslMps), _fix(acc))
            SVActivationSpeedType.Value.FIX_PCT_SLOW -> min(_fix(acc), _rel(acc, pslMps))
            SVActivationSpeedType.Value.FIX_PCT_FAST -> max(_fix(acc), _rel(acc, pslMps))
            SVActivationSpeedType.Value.ABS_PCT_SLOW -> min(_abs(acc, pslMps), _rel(acc, pslMps))
            SVActivationSpeedType.Value.ABS_PCT_FAST -> max(_abs(acc, pslMps), _rel(acc, pslMps))
            SVActivationSpeedType.Value.ALL_SLOW -> min(min(_abs(acc, pslMps), _rel(acc, pslMps)), _fix(acc))
            SVActivationSpeedType.Value.ALL_FAST -> max(max(_abs(acc, pslMps), _rel(acc, pslMps)), _fix(acc))
            // Slower of abs and pct, but never below fix, e.g. abs 23, pct 21 and fix 22 give 22.
            SVActivationSpeedType.Value.ABS_PCT_SLOW_FIX_FAST -> max(min(_abs(acc, pslMps), _rel(acc, pslMps)), _fix(acc))
            // Faster of abs and pct, capped at fix.
            SVActivationSpeedType.Value.ABS_PCT_FAST_FIX_SLOW -> min(max(_abs(acc, pslMps), _rel(acc, pslMps)), _fix(acc))
        }
    }
}
