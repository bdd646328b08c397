package com.privobex.app.settings.definitions.notifications.components.screen_flasher

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVScreenFlasherMinSeverity(parent: BaseSGScreenFlasher<*>) : BaseSVSeekBarWithHelper<Int, BaseSGScreenFlasher<*>>(parent) {

    /**
     * Severity is counted in dots from 1 to 5. 1 admits every alert and 5 only the highest.
     */
    override val helper = IntRangeMapper(min = 1, max = 5, step = 1)

    override val name: String get() = "min_severity"
    override fun getTitle(acc: SettingsAccessor): String = "Minimum alert severity"
    override val defaultValue: Int get() = 1
    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)

    override fun getSummary(acc: SettingsAccessor, value: Int): String = "Flash the screen " + getValueDescription(acc, value)

    override fun getValueDescription(acc: SettingsAccessor, value: Int): String = when (value) {
        1 -> "for all active alerts"
        5 -> "for alerts with 5 dots only"
        else -> "for alerts with $value dots or more"
    }
}
