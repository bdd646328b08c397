/*
 * Defines how many times the flashlight flashes per alert, from 1 to 5 with a default of 3. It is
 * shown only while the flashlight switch is on.
 */
package com.privobex.app.settings.definitions.notifications.components.flash_light

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper

class SVFlashLightFlashesCount(parent: SGFlashLight<*>) : BaseSVSeekBarWithHelper<Int, SGFlashLight<*>>(parent) {

    override val helper = IntRangeMapper(min = 1, max = 5, step = 1)

    override val name: String get() = "flash_count"
    override fun getTitle(acc: SettingsAccessor): String = "Number of flashes"
    override val defaultValue: Int get() = 3
    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)
    /**
     * Only 1 gets singular wording.
     */
    override fun getSummary(acc: SettingsAccessor, value: Int): String {
        return if (value == 1) "Single flash"
        else "$value flashes"
    }

    /**
     * No older storage keys are checked for this value.
     */
    override val legacyKeys: List<String> get() = emptyList()
}
