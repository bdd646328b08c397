/*
 * Defines a per-rule boolean action named mute_no_gps, offered only while the rule still lets the
 * signal alert.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVMuteWithoutGpsOverride(parent: SGOneFrequencyRule) : BaseSVBooleanAction(parent) {
    override val name = "mute_no_gps"

    override fun getTitle(acc: SettingsAccessor) = "Mute before GPS fix"

    /**
     * Both DISCARD and NO_ALERT hide it, leaving NOT_AFFECTED and NORMAL.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val discardValue = parent.visibilityOverride.getValue(acc)
        return discardValue != SVSignalVisibilityOverride.Value.DISCARD &&
                discardValue != SVSignalVisibilityOverride.Value.NO_ALERT
    }

}
