/*
 * Defines a four-level brightness choice stored at index 29, with AUTO as the default. The enum,
 * its lookup by name and its labels must change together.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

class SVBrightness(parent: SGDisplay) :
    BaseSVQuamemexSelectInternalValue<SVBrightness.Value, SGDisplay>(parent) {
    enum class Value { AUTO, BRIGHT, DIM, DIMMER }

    /**
     * Value.values() returns constants in declaration order, so reordering the enum changes what
     * this returns.
     */
    override fun getEnumValues() = Value.values()
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    /**
     * The when covers every constant, so adding a brightness level without a label fails to
     * compile.
     */
    override fun getListItemTitle(value: Value) = when (value) {
        Value.AUTO -> "Auto"
        Value.BRIGHT -> "Bright"
        Value.DIM -> "Dim"
        Value.DIMMER -> "Dimmer"
    }

    override val deviceStorageIdx = 29
    override val name = "brightness"
    override fun getTitle(acc: SettingsAccessor) = "Brightness"
    override val defaultValue = Value.AUTO
}
