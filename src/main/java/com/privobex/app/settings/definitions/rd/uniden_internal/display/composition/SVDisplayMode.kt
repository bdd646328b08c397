/*
 * Select setting choosing among the scan, mode and time displays on both detector types,
 * defaulting to mode and stored at slot 56 on R4 or slot 64 on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.composition

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVDisplayMode(parent: SGComposition) : BaseSVQuamemexSelectInternalValue<SVDisplayMode.Value, SGComposition>(parent) {
    enum class Value {
        SCAN,
        MODE,
        TIME,
    }

    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 56
        UnidenDetectorType.R8 -> 64
    }

    override val name: String get() = "display_mode"
    override fun getTitle(acc: SettingsAccessor) = "Display mode"

    override val defaultValue: Value get() = Value.MODE

    /**
     * valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)
    /**
     * Unlike the alert display mode, every choice is offered on both R4 and R8.
     */
    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getListItemTitle(value: Value): String =
        when (value) {
            Value.SCAN -> "Scan display"
            Value.MODE -> "Mode display"
            Value.TIME -> "Time display"
        }

    /**
     * Drops the trailing word: SCAN gives "Scan display" and then "Scan".
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String =
        getListItemTitle(value).removeSuffix(" display")
}
