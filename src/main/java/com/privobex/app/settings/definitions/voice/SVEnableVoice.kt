/*
 * Defines the switch that turns voice commands on, stored under "enable".
 */
package com.privobex.app.settings.definitions.voice

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableVoice(
    parent: SGVoice
) : BaseSVSwitch<SGVoice>(parent) {

    override fun getTitle(acc: SettingsAccessor) = "Enable voice control"

    override val summary = "Report events, switch map layers, " +
            "mute alerts, and report bugs using voice commands. No data is used."

    override val name get() = "enable"

    /**
     * Names "enable_voice_commands" as the key this switch went by before.
     */
    override val legacyKeys get() = listOf("enable_voice_commands")

    /**
     * Off by default, so voice commands need the user to turn them on.
     */
    override val defaultValue: Boolean
        get() = false
}
