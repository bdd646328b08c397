/*
 * Defines the switch for starting a voice command with a three-finger tap. It is stored under
 * "3finger" and is on by default.
 */
package com.privobex.app.settings.definitions.voice

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableThreeFinger(
    parent: SGVoice
) : BaseSVSwitch<SGVoice>(parent) {

    override fun getTitle(acc: SettingsAccessor) = "Enable 3-finger tap"

    override val summary =
        "Tap with three fingers at the phone screen to start a voice command"

    override val name get() = "3finger"

    override val defaultValue get() = true

    /**
     * Names "enable_three_fingers" as the key this switch went by before.
     */
    override val legacyKeys: List<String> get() = listOf("enable_three_fingers")
}
