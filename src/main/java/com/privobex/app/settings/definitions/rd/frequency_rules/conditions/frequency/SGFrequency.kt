package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.frequency

import android.os.Bundle
import app.alerts3.LockoutAlert
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SGFrequency(parent: SGOneFrequencyRule)
    : BaseSG<SGOneFrequencyRule>(parent) {

    override val name : String = "freq"
    override val supportsProfile : Boolean = false

    override fun getTitle(acc: SettingsAccessor) = "Signal frequency"
    override fun getAll(acc: SettingsAccessor) = listOf(mode, min, max, advanced)
    override fun getWidget(acc: SettingsAccessor) = object : GroupPref(this, makeFragment = {
        val title = getTitle(acc)
        val screen = TitledSettingsGroup()
        val args = Bundle()
        args.putString("groupKey", key)
        args.putString("title", title)
        screen.setArguments(args)
        screen
    }) {
        override fun getSummary(acc: SettingsAccessor) : String {
            val mode = mode.getValue(acc)
            return when(mode) {
                SVFrequencyMode.Value.DISABLED ->
                    "Any frequency"
                SVFrequencyMode.Value.BASIC -> {
                    val min = min.getValue(acc)
                    val max = max.getValue(acc)
                    // The 1e-4 GHz slack lets a max that rounds to min count as valid, e.g. min
                    // 24.150, max 24.14995.
                    if (max < min - 1e-4) "Invalid configuration, this rule won't work"
                    else "%.3f - %.3f GHz".format(min, max)
                }
                SVFrequencyMode.Value.ADVANCED -> advanced.getValueDescription(acc,
                    advanced.getValue(acc))
            }
        }
    }

    // Frequency conditions only apply when none of the fixed-frequency bands is selected
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val bands = parent.bands
        return !sequenceOf(bands.laser, bands.mrcd, bands.mrct, bands.gatso)
            .any { it.getValue(acc) }
    }

    /**
     * While a fixed-frequency band hides this group, the frequency condition is skipped and always
     * matches.
     */
    fun match(acc: SettingsAccessor, alert: LockoutAlert) = if (!getIsVisible(acc)) true
        else when(mode.getValue(acc)) {
            SVFrequencyMode.Value.DISABLED -> true
            SVFrequencyMode.Value.BASIC -> {
                // Both bounds widen by 1e-4 GHz so stored values that equal the alert frequency
                // still match after rounding. For example, 24.125..24.125 accepts 24.12504. When
                // max sits far enough below min, the range is empty and nothing matches.
                val lower = min.getValue(acc) - 1e-4
                val upper = max.getValue(acc) + 1e-4
                alert.frequency in lower..upper
            }
            SVFrequencyMode.Value.ADVANCED -> advanced.match(acc, alert)
        }

    val mode = SVFrequencyMode(this)
    val min = SVMinFrequency(this)
    val max = SVMaxFrequency(this)
    val advanced = SVAdvancedFrequency(this)
}
