/*
 * Defines the switch for sharing voice recordings, stored under "share". Its earlier key was
 * "share_voice_commands_data".
 */
package com.privobex.app.settings.definitions.voice

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVShareVoice(
    parent: SGVoice
) : BaseSVSwitch<SGVoice>(parent) {

    override fun getTitle(acc: SettingsAccessor) = "Share your voice recordings"

    override val summary = "Having big enough voice recordings data " +
            "set helps building better speech recognition. You can enroll in sharing your voice " +
            "commands with the developer. You voice will be completely anonymized and won't be shared."

    override val name get() = "share"

    override val legacyKeys get() = listOf("share_voice_commands_data")

    /**
     * Off by default, so sharing happens only after the user turns it on.
     */
    override val defaultValue: Boolean
        get() = false
}
