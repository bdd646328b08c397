/*
 * Select setting for what the left part of the display shows. It offers one of five readings on
 * both detector types, defaults to speed, and is stored at slot 58 on R4 or slot 66 on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.composition

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVLeftDisplay(parent: SGComposition) : BaseSVQuamemexSelectInternalValue<SVLeftDisplay.Value, SGComposition>(parent) {
    enum class Value {
        SPEED,
        SPEED_COMPASS,
        COMPASS,
        VOLTAGE,
        ALTITUDE,
    }

    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 58
        UnidenDetectorType.R8 -> 66
    }

    override val name: String get() = "left_display"
    override fun getTitle(acc: SettingsAccessor) = "Left display"

    override val defaultValue: Value get() = Value.SPEED

    /**
     * valueOf matches the exact constant name, so renaming a constant changes which strings it
     * accepts.
     */
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)
    override fun getEnumValues(): Array<Value> = Value.values()

    /**
     * getValueDescription is not overridden here, so its text is whatever the base class produces.
     */
    override fun getListItemTitle(value: Value): String =
        when (value) {
            Value.SPEED -> "Speed"
            Value.SPEED_COMPASS -> "Speed + compass"
            Value.COMPASS -> "Compass"
            Value.VOLTAGE -> "Voltage"
            Value.ALTITUDE -> "Altitude"
        }
}
