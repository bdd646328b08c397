/*
 * Defines the switch for starting a voice command by saying a phrase. It is stored under "spotter"
 * and is off by default.
 */
package com.privobex.app.settings.definitions.voice

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableSpotter(
    parent: SGVoice
) : BaseSVSwitch<SGVoice>(parent) {

    override fun getTitle(acc: SettingsAccessor) = "Use voice activation"

    override val summary =
        "Say \"Voice command\" to start a voice command"

    override val name get() = "spotter"

    override val defaultValue get() = false

    /**
     * Names "enable_voice_activation" as the key this switch went by before.
     */
    override val legacyKeys: List<String> get() = listOf("enable_voice_activation")
}
