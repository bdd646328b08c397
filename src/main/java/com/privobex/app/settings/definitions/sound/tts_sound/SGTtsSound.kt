/*
 * Groups the voice announcement sound settings under the name "tts_sound". It builds a
 * TtsSoundSettingsGroup widget from the group key and lists its volume and speech rate values.
 */
package com.privobex.app.settings.definitions.sound.tts_sound

import app.settings.SettingsAccessor
import app.settings.groups2.TtsSoundSettingsGroup
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.sound.SGSound

class SGTtsSound(
    parent: SGSound
) : BaseSG<SGSound>(parent) {

    override val name get() = "tts_sound"

    override fun getTitle(acc: SettingsAccessor) = "Voice announcements sound"

    override fun getWidget(acc: SettingsAccessor) = TtsSoundSettingsGroup(key, this)

    override fun getAll(acc: SettingsAccessor) = listOf<ISettingsDefinition>(
        volume, speechRate
    )

    /**
     * The 1.0 default becomes the volume's defaultValue and sits at the top of that value's 0.05
     * to 1.0 range.
     */
    val volume = SVTtsVolume(this, 1.0)

    val speechRate = SVTtsSpeechRate(this, 1.5)
}
