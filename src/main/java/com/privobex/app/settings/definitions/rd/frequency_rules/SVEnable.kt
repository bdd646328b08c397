/*
 * A switch stored under "enable" for one frequency rule. It has no legacy keys, and its default is
 * true, so a rule with nothing saved yet reads as enabled.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnable(parent: SGOneFrequencyRule) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override fun getTitle(acc: SettingsAccessor): String {
        return "Enable rule"
    }

    override val name: String
        get() = "enable"

    override val legacyKeys: List<String>
        get() = listOf()

    override val defaultValue: Boolean
        get() = true
}
