/*
 * Defines the tone choice in the bogey sound group, with a preview that replays the tone as often
 * as the group's repetition setting says.
 */
package com.privobex.app.settings.definitions.notifications.components.bogey_sound

import com.privobex.app.settings.definitions.common.BaseSVTone
import com.privobex.app.settings.resources.ToneOption
import app.settings.SettingsAccessor

class SVBogeyTone(
    parent: SGBogeySound,
    default: ToneOption,
) : BaseSVTone<SGBogeySound>(parent, default) {

    override val name: String get() = "tone"
    override fun getTitle(acc: SettingsAccessor): String = "Bogey tone"

    /**
     * The sibling repetition value is read on each call, with a fixed 0.15 second gap between
     * repeats.
     */
    override fun getPreviewPattern(acc: SettingsAccessor): PreviewPattern.BOGEY {
        val n = parent.repetitions.getValue(acc)
        return PreviewPattern.BOGEY(repetitions = n, intervalSec = 0.15)
    }
}
