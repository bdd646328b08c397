/*
 * Per-rule on/off setting, stored under the name announce_rule_name and on by default, that adds
 * the rule's name to the voice announcement. It is visible whenever the rule's visibility override
 * is NORMAL or NOT_AFFECTED, whether or not the TTS override is enabled.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVAnnounceRuleName(
    parent: SGOneFrequencyRule,
) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name: String
        get() = "announce_rule_name"

    /**
     * No enable flag is checked here, unlike SGTtsOverride.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
                value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
                )
    }

    override val supportsProfile: Boolean
        get() = false

    override val defaultValue: Boolean
        get() = true

    override fun getTitle(acc: SettingsAccessor): String = "Add rule name to voice announcement"

    override val legacyKeys: List<String>
        get() = emptyList()
}
