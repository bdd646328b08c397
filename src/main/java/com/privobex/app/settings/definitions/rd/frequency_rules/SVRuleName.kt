/*
 * A string setting that holds a rule's display name under the key "name". Because supportsProfile
 * is false, the value is not kept per profile.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVString
import app.settings.binding.EditTextSettingBase

class SVRuleName(parent: SGOneFrequencyRule) : BaseSVString<String, SGOneFrequencyRule>(parent) {

    override fun getTitle(acc: SettingsAccessor): String {
        return "Rule name"
    }

    override val supportsProfile: Boolean
        get() = false

    override val name: String
        get() = "name"

    override val defaultValue: String
        get() = "Unnamed rule"

    override val legacyKeys: List<String>
        get() = listOf()

    /**
     * The value is stored as-is, with no encoding.
     */
    override fun valueToPrefValue(value: String): String = value

    /**
     * A null stored value, such as a rule whose name has never been saved, reads back as "Unnamed
     * rule".
     */
    override fun prefValueToValue(value: String?): String = value ?: defaultValue

    override fun getValueDescription(acc: SettingsAccessor, value: String): String {
        return value
    }

    /**
     * The anonymous widget uses this@SVRuleName so that its summary calls the setting's getValue
     * and shows the currently saved name.
     */
    override fun getWidget(acc: SettingsAccessor): EditTextSettingBase {
        return object : EditTextSettingBase(this) {
            override fun getSummary(acc: SettingsAccessor): String {
                return this@SVRuleName.getValue(acc)
            }
        }
    }

}
