/*
 * A seek-bar setting for a rule's application order, stored under "priority" with no legacy keys.
 * Its default is 1, the same as the first value passed to the mapper.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVPriority(parent: SGOneFrequencyRule) : BaseSVSeekBarWithHelper<Int, SGOneFrequencyRule>(parent) {
    override fun getTitle(acc: SettingsAccessor): String {
        return "Application order"
    }

    override val name: String
        get() = "priority"

    override val legacyKeys: List<String>
        get() = listOf()

    override val defaultValue: Int
        get() = 1

    override val helper: IntRangeMapper = IntRangeMapper(1, 100, 1)

    /**
     * The summary appends a reminder of the ordering, so a value of 5 shows as "5 (lower go
     * first)".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return "${value} (lower go first)"
    }
}
