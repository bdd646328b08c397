/*
 * Defines how many times the bogey tone repeats, an Int seek bar from 1 to 5 in steps of 1. It is
 * visible only while the bogey alert is enabled.
 */
package com.privobex.app.settings.definitions.notifications.components.bogey_sound

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVBogeyRepetitions(parent: SGBogeySound, override val defaultValue: Int) : BaseSVSeekBarWithHelper<Int, SGBogeySound>(parent) {
    override val name: String
        get() = "repetitions"
    override val helper = IntRangeMapper(min = 1, max = 5, step = 1)

    override fun getTitle(acc: SettingsAccessor) = "Bogey tone repetitions"
    /**
     * parent.parent reaches SGBogey past SGBogeySound, which matches the sound group's own
     * visibility rule.
     */
    override fun getIsVisible(acc: SettingsAccessor) = parent.parent.enable.getValue(acc)

    /**
     * 1 and 2 are written as words, and other counts use digits, so 3 shows "3 times".
     */
    override fun getSummary(acc: SettingsAccessor, value: Int) = when (value) {
        1 -> "once"
        2 -> "twice"
        else -> "$value times"
    }
}
