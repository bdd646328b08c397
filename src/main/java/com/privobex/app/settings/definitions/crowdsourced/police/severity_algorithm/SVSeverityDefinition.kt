/*
 * Stores the custom severity weights as a space-separated string and parses them back into a list
 * of exactly five integers, or null. It is visible only when the police group is enabled and the
 * preset is CUSTOM, and its summary shows the parsed list or "<invalid value>".
 */
package com.privobex.app.settings.definitions.crowdsourced.police.severity_algorithm

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.EditTextSettingBase
import com.privobex.app.settings.definitions.common.BaseSVString

class SVSeverityDefinition(parent: SGSeverityAlgorithm) :
    BaseSVString<List<Int>?, SGSeverityAlgorithm>(parent) {
    override val name = "definition"
    override fun getTitle(acc: SettingsAccessor) = "Values for custom severity algorithm"

    override fun getIsVisible(acc: SettingsAccessor) =
        parent.parent.enable.getValue(acc) && parent.preset.getValue(acc) == SVSeverityPreset.Value.CUSTOM

    /**
     * Copies the legacy string unchanged, using an empty string when the old key is absent or not
     * a String; parsing then turns that into null.
     */
    override fun migrate(ev: SettingsStore) {
        putPrefValue(ev, ev.get(legacyKeys.first()) as? String ?: "")
    }

    override fun getValueDescription(acc: SettingsAccessor, value: List<Int>?) = valueToPrefValue(value)
    override fun getWidget(acc: SettingsAccessor) = object : EditTextSettingBase(this) {
        override fun getSummary(acc: SettingsAccessor) =
            this@SVSeverityDefinition.getValue(acc)?.map { it.toString() }?.joinToString(" ")
                ?: "<invalid value>"
    }

    override val defaultValue get() = null
    override val legacyKeys = listOf("police_severity_strategy_custom_value")

    /**
     * Tokens that aren't integers are dropped before the count check: "1 x 2 3 4 5" gives [1, 2,
     * 3, 4, 5], and "1 2 3" gives null.
     */
    override fun prefValueToValue(value: String?) = value?.split(" ")?.mapNotNull { it.toIntOrNull() }
        ?.let { if (it.count() == 5) it else null } ?: defaultValue

    /**
     * Null is written as an empty string, which reads back as null.
     */
    override fun valueToPrefValue(value: List<Int>?) = value?.map { it.toString() }?.joinToString(" ") ?: ""
}
