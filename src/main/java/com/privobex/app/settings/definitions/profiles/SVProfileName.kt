/*
 * The pack's display name as a string setting, stored unchanged and shown as its own summary in an
 * edit-text widget; SGOneProfile.getTitle returns it as the pack title.
 */
package com.privobex.app.settings.definitions.profiles

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVString

import app.settings.binding.EditTextSettingBase

class SVProfileName(parent: SGOneProfile): BaseSVString<String, SGOneProfile>(parent) {
    override val name: String
        get() = "name"

    override fun getTitle(acc: SettingsAccessor): String {
        return "Settings pack name"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: String): String {
        return value
    }

    override fun getWidget(acc: SettingsAccessor): EditTextSettingBase {
        return object : EditTextSettingBase(this) {
            override fun getSummary(acc: SettingsAccessor): String {
                return this@SVProfileName.getValue(acc)
            }
        }
    }

    override fun valueToPrefValue(value: String): String {
        return value
    }

    /**
     * A missing stored value reads as "Unnamed settings pack", so a pack whose name was never
     * written still has a title.
     */
    override fun prefValueToValue(value: String?): String {
        return value ?: defaultValue
    }

    override val defaultValue: String get() = "Unnamed settings pack"

    /**
     * No older keys are consulted for this setting.
     */
    override val legacyKeys: List<String> get() {
        return emptyList()
    }
}
