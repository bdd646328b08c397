/*
 * Stores the list of profile ids as one internal string setting, joined by commas, with no title,
 * value description or widget of its own.
 */
package com.privobex.app.settings.definitions.profiles

import com.privobex.app.settings.definitions.common.BaseSVString
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget

class SVProfilesIds(parent: SGProfiles) : BaseSVString<List<Int>, SGProfiles>(parent) {
    override val name: String = "ids"
    override val isInternal: Boolean = true

    override val defaultValue: List<Int> = emptyList()

    override fun getTitle(acc: SettingsAccessor): Nothing? {
        return null
    }

    override fun getValueDescription(acc: SettingsAccessor, value: List<Int>): Nothing? {
        return null
    }

    override fun getWidget(acc: SettingsAccessor): SettingWidget? {
        return null
    }

    /**
     * Blank pieces are dropped, so "3,,7" gives [3, 7] and an empty string gives an empty list; a
     * piece that is not a number makes toInt throw.
     */
    override fun prefValueToValue(value: String?): List<Int> {
        return value?.split(",")?.filterNot { it.isBlank() }?.map { it.toInt() } ?: defaultValue
    }

    /**
     * Inverse of prefValueToValue: [3, 7] becomes "3,7" and an empty list becomes an empty string.
     */
    override fun valueToPrefValue(value: List<Int>): String {
        return value.joinToString(",") { it.toString() }
    }

    override val legacyKeys: List<String> = emptyList()

}
