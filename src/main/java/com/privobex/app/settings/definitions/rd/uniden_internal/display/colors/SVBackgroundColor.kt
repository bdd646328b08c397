/*
 * Defines the background colour setting with its own list of eight colours, stored at a device
 * index that depends on the detector model, with red as the default.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

/**
 * Extends the select base directly rather than BaseSVColor, so there is no SIGNAL or ARROW choice
 * and no filtering by detector type.
 */
class SVBackgroundColor(parent: SGColors) :
    BaseSVQuamemexSelectInternalValue<SVBackgroundColor.Value, SGColors>(parent) {
    /**
     * Set at construction: R4 uses 50 and R8 uses 53.
     */
    override val deviceStorageIdx: Int =
        when (parent.unidenDetectorType) {
            UnidenDetectorType.R4 -> 50
            UnidenDetectorType.R8 -> 53
        }

    override val name: String
        get() = "bg"

    override fun getTitle(acc: SettingsAccessor): String = "Background color"

    override val defaultValue: Value
        get() = Value.RED

    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> {
        // values() keeps declaration order, so the list shows BLUE first and PURPLE last.
        return Value.values()
    }

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.BLUE -> "Blue"
            Value.AMBER -> "Amber"
            Value.GREEN -> "Green"
            Value.PINK -> "Pink"
            Value.GRAY -> "Gray"
            Value.RED -> "Red"
            Value.WHITE -> "White"
            Value.PURPLE -> "Purple"
        }
    }

    enum class Value {
        BLUE,
        AMBER,
        GREEN,
        PINK,
        GRAY,
        RED,
        WHITE,
        PURPLE
    }
}
