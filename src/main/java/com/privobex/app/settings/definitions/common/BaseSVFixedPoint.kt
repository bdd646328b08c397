/*
 * Stores a decimal setting as a scaled Int. The value is multiplied by 10^precision and rounded on
 * write, then divided back on read, so precision sets how many decimal places survive and are
 * shown.
 */
package com.privobex.app.settings.definitions.common

import com.privobex.app.settings.definitions.ISettingsGroupDefinition

import app.settings.SettingsAccessor

import app.settings.binding.FixedPointSetting

import kotlin.math.pow
import kotlin.math.roundToInt

abstract class BaseSVFixedPoint<TParent : ISettingsGroupDefinition>(parent: TParent)
    : BaseSVInt<Double, TParent>(parent) {
    abstract val precision: Int

    val precisionFactor: Double get() = 10.0.pow(precision)

    override fun valueToPrefValue(value: Double): Int {
        // With precision 2, 1.234 is stored as 123 and reads back as 1.23. roundToInt throws on
        // NaN and clamps values beyond the Int range.
        return (precisionFactor * value).roundToInt()
    }

    override fun prefValueToValue(value: Int?): Double {
        return when(value) {
            null -> defaultValue
            else -> value.toDouble() / precisionFactor
        }
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Double): String {
        return "%.${precision}f".format(value)
    }

    override fun getWidget(acc: SettingsAccessor): FixedPointSetting {
        return FixedPointSetting(this)
    }
}
