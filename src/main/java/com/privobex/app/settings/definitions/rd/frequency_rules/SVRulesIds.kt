/*
 * An internal, non-profile setting that holds the parent's list of rule ids as comma-separated
 * text. Title, widget and description all return null.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVString

class SVRulesIds(parent: SGFrequencyRules) : BaseSVString<List<Int>, SGFrequencyRules>(parent) {
    override val supportsProfile: Boolean
        get() = false

    override val isInternal: Boolean
        get() = true

    /**
     * null yields the empty default. Blank pieces are dropped, so "3,,7" parses to [3, 7]. A
     * non-numeric piece makes toInt throw NumberFormatException.
     */
    override fun prefValueToValue(value: String?): List<Int> {
        return value?.split(",")?.filter { !it.isBlank() }?.map { it.toInt() } ?: defaultValue
    }

    /**
     * Joins the ids with commas and no spaces, so [3, 7] becomes "3,7", which parses back to the
     * same list.
     */
    override fun valueToPrefValue(value: List<Int>): String = value.joinToString(",") { it.toString() }

    override val defaultValue: List<Int>
        get() = emptyList()

    override val name: String
        get() = "ids"
    override val legacyKeys: List<String>
        get() = listOf()

    override fun getTitle(acc: SettingsAccessor): Nothing? {
        return null
    }

    override fun getWidget(acc: SettingsAccessor): Nothing? {
        return null
    }

    override fun getValueDescription(acc: SettingsAccessor, value: List<Int>): Nothing? {
        return null
    }
}
