/*
 * Keeps a rule's frequency ranges in GHz as one text setting, shown only when the parent's mode is
 * ADVANCED. prefValueToValue parses the text into sorted low/high pairs, and valueToPrefValue
 * writes them back with three decimals. match checks an alert's frequency against the parsed list
 * it gets from getValue.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.frequency

import app.alerts3.LockoutAlert
import app.settings.binding.EditTextSettingBase
import com.privobex.app.settings.definitions.common.BaseSVString
import app.settings.SettingsAccessor
import java.util.Locale

class SVAdvancedFrequency(parent: SGFrequency) : BaseSVString<List<Pair<Double, Double>>?, SGFrequency>(parent) {
    override val name get() = "advanced"
    override val legacyKeys: List<String> get() = listOf()
    override fun getTitle(acc: SettingsAccessor) = "Frequency ranges"
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.mode.getValue(acc) == SVFrequencyMode.Value.ADVANCED
    }

    override val defaultValue: List<Pair<Double, Double>> get() = listOf()
    override fun getWidget(acc: SettingsAccessor): EditTextSettingBase {
        return object : EditTextSettingBase(this) {
            override fun getSummary(acc: SettingsAccessor) = "Define multiple ranges.\nExample format: 24.110-24.120, 24.160-24.170.\nSpaces are allowed."
        }
    }

    /**
     * A null list (failed parse) and an empty list get different messages; ifEmpty only replaces
     * the text when the list is empty, since each range produces a non-empty line.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: List<Pair<Double, Double>>?): String {
        return (value?.joinToString("\n") { "%.3f - %.3f GHz".format(it.first, it.second) }
                ?: "Invalid value, this rule won't work")
            .ifEmpty { "No ranges set, this rule won't work" }
    }

    /**
     * For "24.160-24.170, 24.110-24.120" this yields [(24.11, 24.12), (24.16, 24.17)], ordered by
     * low end, then high end. An entry without a dash or with a non-number throws, and the catch
     * turns the whole value into null.
     */
    override fun prefValueToValue(value: String?): List<Pair<Double, Double>>? {
        return try {
            value?.split(",")?.map(String::trim)
                // a single empty entry means no ranges are set
                ?.let { if (it.singleOrNull()?.isEmpty() == true) listOf() else it }
                ?.map { str ->
                    str.split("-")
                        .map(String::trim)
                        .let { it[0].toDouble() to it[1].toDouble() }
                }?.sortedWith(compareBy(Pair<Double, Double>::first, Pair<Double, Double>::second))
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Locale.ROOT keeps the dot as the decimal mark so prefValueToValue can parse it back. Entries
     * are joined with ", ", and both null and an empty list give an empty string.
     */
    override fun valueToPrefValue(value: List<Pair<Double, Double>>?): String {
        return value?.joinToString { it ->
            "%.3f-%.3f".format(Locale.ROOT, it.first, it.second)
        } ?: ""
    }

    /**
     * Both ends get 0.0001 GHz of slack, so 24.120 matches 24.110-24.120. An unparseable value
     * matches nothing.
     */
    fun match(acc: SettingsAccessor, alert: LockoutAlert): Boolean {
        // range ends are matched with a small tolerance
        return getValue(acc)
            ?.any { (low, high) -> low < alert.frequency + 0.0001 && alert.frequency - 0.0001 < high }
            ?: false
    }
}
