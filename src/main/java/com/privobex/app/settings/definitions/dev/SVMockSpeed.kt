/*
 * Slider for a mock speed shown in m/s, with a Double range helper built from 0.0, 100.0 and 1.0
 * and a default of 0.0.
 */
package com.privobex.app.settings.definitions.dev

import app.settings.callbacks.DoubleRangeMapper
import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

import kotlin.math.roundToInt

class SVMockSpeed(parent: SGDev) : BaseSVSeekBarWithHelper<Double, SGDev>(parent) {
    override val name = "mock_speed"
    override val defaultValue = 0.0
    override fun getTitle(acc: SettingsAccessor) = "Mock speed"

    override val helper = DoubleRangeMapper(0.0, 100.0, 1.0)

    /**
     * Values below 0.5 read as Disabled, and 0.5 rounds up to "1 m/s", so "0 m/s" never appears;
     * 42.6 shows "43 m/s".
     */
    override fun getSummary(acc: SettingsAccessor, value: Double) =
        if (value < 0.5) "Disabled"
        else "${value.roundToInt()} m/s"
}
