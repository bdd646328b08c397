/*
 * Defines the display brightness setting as a choice among six levels, stored at a device index
 * that depends on the detector model, with a readable label for each level.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVDimLevel(parent: SGBrightness) :
    BaseSVQuamemexSelectInternalValue<SVDimLevel.Value, SGBrightness>(parent) {
    /**
     * Evaluated once at construction from the parent's detector type: R4 uses 92 and R8 uses 102.
     * The when has no else branch, so a new detector type needs a case here.
     */
    override val deviceStorageIdx: Int =
        when (parent.unidenDetectorType) {
            UnidenDetectorType.R4 -> 92
            UnidenDetectorType.R8 -> 102
        }

    override val name: String
        get() = "dim"

    override fun getTitle(acc: SettingsAccessor): String = "Display brightness"

    override val defaultValue: Value
        get() = Value.AUTO

    override fun getEnumValueOf(name: String): Value {
        // valueOf throws IllegalArgumentException for a name that is not one of the six Value
        // entries.
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> {
        return Value.values()
    }

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.OFF -> "Off"
            Value.DARK -> "Dark"
            Value.DIMMER -> "Dimmer"
            Value.DIM -> "Dim"
            Value.BRIGHT -> "Bright"
            Value.AUTO -> "Auto"
        }
    }

    enum class Value {
        OFF,
        DARK,
        DIMMER,
        DIM,
        BRIGHT,
        AUTO
    }
}
