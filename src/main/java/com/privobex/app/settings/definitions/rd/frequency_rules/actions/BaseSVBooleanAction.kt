/*
 * Shared base for the nullable yes/no actions of one frequency rule. A null value means the rule
 * leaves that behaviour alone and gets its own list title and description. True and false fall
 * through to the parent class's labels.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVOptionalBoolean
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

abstract class BaseSVBooleanAction(
    parent: SGOneFrequencyRule,
) : BaseSVOptionalBoolean<SGOneFrequencyRule>(parent) {
    /**
     * Null is caught here before the call to super, so the parent's labelling only ever sees true
     * or false.
     */
    override fun getListItemTitles(value: Boolean?): String {
        return if (value == null) "Not affected by this rule" else super.getListItemTitles(value)
    }

    override val supportsProfile: Boolean
        get() {
            return false
        }

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean?): String {
        return if (value == null) "Not set" else super.getValueDescription(acc, value)
    }

    /**
     * No older keys are mapped for these values.
     */
    override val legacyKeys: List<String>
        get() {
            return emptyList()
        }
}
