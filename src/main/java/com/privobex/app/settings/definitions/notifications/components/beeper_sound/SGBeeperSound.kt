/*
 * Groups the beeper's tone, primary volume, quiet-down factor and quiet-down interval under the
 * beeper, seeded from a Values bundle. The group is visible only while the parent beeper is
 * enabled. The four settings are created eagerly in declaration order, and getAll returns them in
 * that same order.
 */
package com.privobex.app.settings.definitions.notifications.components.beeper_sound

import app.settings.SettingsAccessor
import app.settings.groups2.BeeperSoundGroup
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.resources.ToneOption

/**
 * screenTitleHint is not used for the settings themselves; it is only passed on to the widget.
 */
class SGBeeperSound (parent: SGBeeper<*>, defaultValues: Values, val screenTitleHint: String) : BaseSG<SGBeeper<*>>(parent) {
    override val name: String = "beeper"

    override fun getTitle(acc: SettingsAccessor): String = "Beeper sound"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enable.getValue(acc)
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(tone, primaryVolume, quietDownFactor, quietDownInterval)

    val tone = SVBeeperTone(this, defaultValues.tone)

    val primaryVolume = SVBeeperPrimaryVolume(this, defaultValues.primaryVolume)

    val quietDownFactor = SVBeeperQuietDownFactor(this, defaultValues.quietDownFactor)

    /**
     * The interval is in seconds. SGBeeper treats a null interval as never quieting down.
     */
    val quietDownInterval = SVBeeperQuietDownInterval(this, defaultValues.quietDownIntervalS)

    override fun getWidget(acc: SettingsAccessor): BeeperSoundGroup {
        return BeeperSoundGroup(key, this, screenTitleHint)
    }

    /**
     * This holds the defaults for the four sound settings. The quiet-down interval may be null.
     */
    data class Values(
        val tone: ToneOption,
        val primaryVolume: Double,
        val quietDownFactor: Double,
        val quietDownIntervalS: Double?,
    )
}
