/*
 * Shared base for the colour settings of individual alert items. Subclasses supply an item name,
 * an arrow flag, a storage index and a default, and this class derives the key, the title and the
 * offered colour list from them. Arrow items offer only plain colours. Other items also offer
 * signal-strength colouring, and on R8 they can also follow the arrow colour.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

abstract class BaseSVColor(parent: SGColors) :
    BaseSVQuamemexSelectInternalValue<BaseSVColor.Value, SGColors>(parent) {
    abstract val itemName: String

    abstract val isArrow: Boolean

    // Key derived from the item name, e.g. "K band arrow" -> "k_arrow"
    override val name: String by lazy {
        // Computed once on first access; for example "Ka band" becomes "ka band", then "ka_band",
        // then "ka".
        itemName
            .lowercase()
            .replace(" ", "_")
            .replace("/", "_")
            .replace("_band", "")
    }

    override fun getTitle(acc: SettingsAccessor): String = itemName + " color"

    val isArrowAvailable: Boolean
        get() {
            // ARROW is offered only for non-arrow items, and among those only on R8.
            if (isArrow) return false

            return parent.unidenDetectorType == UnidenDetectorType.R8
        }

    val isSignalAvailable: Boolean
        get() = !isArrow

    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> {
        // Resulting list sizes: arrow items get 7 colours, non-arrow items on R4 get 8 including
        // SIGNAL, and non-arrow items on R8 get all 9.
        return Value.values()
            .filter {
                when (it) {
                    Value.SIGNAL -> isSignalAvailable
                    Value.ARROW -> isArrowAvailable
                    else -> true
                }
            }
            .toTypedArray()
    }

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.SIGNAL -> "Signal strength"
            Value.ARROW -> "Same as arrow"
            Value.RED -> "Red"
            Value.BLUE -> "Blue"
            Value.GREEN -> "Green"
            Value.ORANGE -> "Orange"
            Value.YELLOW -> "Yellow"
            Value.WHITE -> "White"
            Value.VIOLET -> "Violet"
        }
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        // SIGNAL and ARROW get shorter texts than their list titles, and every other value reuses
        // its list title.
        return when (value) {
            Value.SIGNAL -> "Signal"
            Value.ARROW -> "Arrow"
            else -> getListItemTitle(value)
        }
    }

    enum class Value {
        SIGNAL,
        ARROW,
        RED,
        BLUE,
        GREEN,
        ORANGE,
        YELLOW,
        WHITE,
        VIOLET
    }
}
