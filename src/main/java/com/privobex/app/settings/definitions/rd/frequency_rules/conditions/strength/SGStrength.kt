/*
 * Holds the lower and upper signal-strength bounds of one frequency rule, each a fraction from 0
 * to 1 shown as a whole percent. The group hides itself while the parent rule's laser band is on,
 * and match then lets every alert through. Otherwise match accepts an alert only when its adjusted
 * strength lies between the two bounds.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.strength

import android.os.Bundle
import app.alerts3.LockoutAlert
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import kotlin.math.roundToInt

class SGStrength(parent: SGOneFrequencyRule) : BaseSG<SGOneFrequencyRule>(parent) {
    override val name: String = "strength"

    override fun getTitle(acc: SettingsAccessor): String = "Signal strength"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return !parent.bands.laser.getValue(acc)
    }

    val min = SVMinStrength(this)
    val max = SVMaxStrength(this)

    override fun getAll(acc: SettingsAccessor): List<BaseSVSeekBarWithHelper<Double, SGStrength>> = listOf(min, max)

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return object : GroupPref(this, null, {
            val title = getTitle(acc)
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            fragment.arguments = bundle
            fragment
        }) {
            override fun getSummary(acc: SettingsAccessor): String {
                // Both bounds are rounded to whole percents before they are compared, so min 0.3
                // and max 0.8 read "30% - 80%", while min 0.6 and max 0.4 are reported as invalid.
                val minStrength = (min.getValue(acc) * 100).roundToInt()
                val maxStrength = (max.getValue(acc) * 100).roundToInt()

                return if (maxStrength < minStrength) {
                    "Invalid configuration, this rule won't work"
                } else {
                    "$minStrength% - $maxStrength%"
                }
            }
        }
    }

    override val supportsProfile: Boolean = false

    fun match(acc: SettingsAccessor, alert: LockoutAlert): Boolean {
        if (!this.getIsVisible(acc)) return true
        // Widening by 0.0001 keeps both ends inclusive despite floating-point error, so an alert
        // at exactly a 0.35 bound still matches. An inverted range such as 0.6 to 0.4 matches no
        // strength at all.
        val min = min.getValue(acc) - 0.0001
        val max = max.getValue(acc) + 0.0001
        val strength = alert.adjustedStrength
        return min <= strength && strength <= max
    }
}
