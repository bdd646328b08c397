package com.privobex.app.settings.definitions.notifications.components.screen_flasher

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVScreenFlasherCount(parent: BaseSGScreenFlasher<*>) : BaseSVSeekBarWithHelper<Int, BaseSGScreenFlasher<*>>(parent) {

    /**
     * One to five flashes per alert.
     */
    override val helper = IntRangeMapper(min = 1, max = 5, step = 1)

    override val name: String get() = "count"
    override fun getTitle(acc: SettingsAccessor): String = "Number of flashes"
    override val defaultValue: Int get() = 3
    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)

    override fun getSummary(acc: SettingsAccessor, value: Int): String = when (value) {
        1 -> "Once"
        2 -> "Twice"
        else -> "$value times"
    }
}
