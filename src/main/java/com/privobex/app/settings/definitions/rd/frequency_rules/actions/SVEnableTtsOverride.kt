/*
 * Defines a per-rule switch named override_tts, off by default, with no profile support and an
 * empty legacy key list. Whether it is shown depends on the rule's visibility override.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVEnableTtsOverride(parent: SGOneFrequencyRule) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name = "override_tts"
    override val legacyKeys = listOf<String>()
    override val supportsProfile get() = false

    override fun getTitle(acc: SettingsAccessor) = "Override voice announcements configuration for matching signals"

    /**
     * Only NORMAL and NOT_AFFECTED keep it visible, so silencing or discarding the signal hides
     * it.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val discardValue = parent.visibilityOverride.getValue(acc)
        return discardValue == SVSignalVisibilityOverride.Value.NORMAL ||
                discardValue == SVSignalVisibilityOverride.Value.NOT_AFFECTED
    }

    override val defaultValue: Boolean
        get() = false
}
