/*
 * Groups the tone, repetitions and volume settings that make up a bogey sound, each built eagerly
 * from the matching field of Values. The group is visible only while the parent bogey group's
 * enable switch is on. Its widget receives the key and the title hint passed down by SGBogey.
 */
package com.privobex.app.settings.definitions.notifications.components.bogey_sound

import app.settings.SettingsAccessor
import app.settings.groups2.BogeySoundGroup
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.resources.ToneOption

class SGBogeySound(parent: SGBogey<*>, defaultValues: Values, val screenTitleHint: String): BaseSG<SGBogey<*>>(parent) {
    override val name: String = "bogey"

    val tone = SVBogeyTone(this, defaultValues.tone)
    val repetitions = SVBogeyRepetitions(this, defaultValues.repetitions)
    val volume = SVBogeyVolume(this, defaultValues.volume)

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(
        tone,
        repetitions,
        volume
    )

    /**
     * Bundles the three defaults so SGBogey subclasses can hand them over as one defaultSound
     * value.
     */
    data class Values(
        val tone: ToneOption,
        val repetitions: Int,
        val volume: Double
    )

    override fun getTitle(acc: SettingsAccessor) = "Bogey sound"
    override fun getIsVisible(acc: SettingsAccessor) = parent.enable.getValue(acc)

    override fun getWidget(acc: SettingsAccessor) = BogeySoundGroup(key, this, screenTitleHint)
}
