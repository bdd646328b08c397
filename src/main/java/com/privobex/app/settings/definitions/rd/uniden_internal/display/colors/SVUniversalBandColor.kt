/*
 * Defines one color setting for a display item, and the constructor arguments let one class cover
 * every antenna side, band and arrow variant on R4, R8 and R9 detectors. A display name is built
 * from those arguments and feeds both the title and the setting key. The choices offered depend on
 * the arrow flag and the detector type, and the storage index is picked from the per-detector
 * index arguments.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.AntennaSide
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVUniversalBandColor(parent: SGColors, private val bandName: String, private val isArrow: Boolean, override val defaultValue: Value, private val antenna: AntennaSide? = null, private val r4Idx: Int = -1, private val r8Idx: Int = -1, private val r9Idx: Int = -1) : BaseSVQuamemexSelectInternalValue<SVUniversalBandColor.Value, SGColors>(parent) {
    // e.g. "Front Ka band arrow": capitalized antenna side, band name and an optional "arrow" suffix
    private val itemName = arrayOf(antenna?.name?.lowercase()?.replaceFirstChar { it.uppercase() }, bandName, "arrow".takeIf { isArrow }).filterNotNull().joinToString(" ")

    override fun getTitle(acc: SettingsAccessor): String = "$itemName color"

    enum class Value { SIGNAL, ARROW, RED, BLUE, GREEN, ORANGE, YELLOW, WHITE, VIOLET }

    /**
     * Kotlin's valueOf throws IllegalArgumentException for a name that matches no entry.
     */
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)

    /**
     * An arrow item loses both SIGNAL and ARROW and offers seven colors. A non-arrow item offers
     * all nine on R8 and eight, without ARROW, on R4 and R9.
     */
    override val enumEntries: List<Value>
        get() = Value.values().asIterable().filter {
            when (it) {
                Value.SIGNAL -> isSignalAvailable()
                Value.ARROW -> isArrowAvailable()
                else -> true
            }
        }

    override fun getListItemTitle(value: Value): String = when (value) {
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

    /**
     * Signal and arrow get shorter labels here, and every plain color reuses its list title.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String = when (value) {
        Value.SIGNAL -> "Signal"
        Value.ARROW -> "Arrow"
        else -> getListItemTitle(value)
    }

    /**
     * An index argument left at its default of -1 gives that detector -1, the same value other
     * settings use for detectors with no storage slot.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> r4Idx
        UnidenDetectorType.R8 -> r8Idx
        UnidenDetectorType.R9 -> r9Idx
    }

    fun isSignalAvailable() = !isArrow

    fun isArrowAvailable() = !isArrow && parent.unidenDetectorType == UnidenDetectorType.R8

    // Setting key derived from the item name, e.g. "front_ka_arrow"
    override val name: String by lazy { itemName.lowercase().replace(" ", "_").replace("/", "_").replace("_band", "") }
}
