/*
 * Shares the eight-color choice list for display color settings. Subclasses add only a storage
 * index, name and title, and may replace the RED default.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.display

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

abstract class BaseSVColor(parent: SGDisplay) :
    BaseSVQuamemexSelectInternalValue<BaseSVColor.Value, SGDisplay>(parent) {
    enum class Value { RED, BLUE, WHITE, GRAY, PINK, PURPLE, GREEN, AMBER }

    override fun getEnumValues() = Value.values()
    /**
     * Value.valueOf throws IllegalArgumentException for any name that is not a constant here, so a
     * stored name must match a constant exactly.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    /**
     * The when covers every constant, so adding a color without a label fails to compile.
     */
    override fun getListItemTitle(value: Value) = when (value) {
        Value.RED -> "Red"
        Value.BLUE -> "Blue"
        Value.WHITE -> "White"
        Value.GRAY -> "Gray"
        Value.PINK -> "Pink"
        Value.PURPLE -> "Purple"
        Value.GREEN -> "Green"
        Value.AMBER -> "Amber"
    }

    override val defaultValue = Value.RED
}
