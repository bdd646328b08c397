/*
 * Defines the beeper's tone choice, stored under "tone" in the beeper sound group. It starts from
 * the given ToneOption and is previewed with the BEEPER pattern.
 */
package com.privobex.app.settings.definitions.notifications.components.beeper_sound

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVTone
import com.privobex.app.settings.resources.ToneOption

class SVBeeperTone(parent: SGBeeperSound, option: ToneOption) : BaseSVTone<SGBeeperSound>(parent, option) {
    override val name: String
        get() = "tone"

    override fun getTitle(acc: SettingsAccessor) = "Beeper tone"
    override fun getPreviewPattern(acc: SettingsAccessor) = BaseSVTone.PreviewPattern.BEEPER
}
