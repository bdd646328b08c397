/*
 * Select setting for which alert display layout the detector uses, stored at slot 59 on R4 and
 * slot 67 on R8. Which layouts are offered depends on the detector type, and the summary text
 * reuses each item's title.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.composition

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVAlertDisplayMode(parent: SGComposition) : BaseSVQuamemexSelectInternalValue<SVAlertDisplayMode.Value, SGComposition>(parent) {
    enum class Value {
        DISPLAY_1,
        DISPLAY_2,
        DISPLAY_3,
    }

    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 59
        UnidenDetectorType.R8 -> 67
    }

    override val name: String get() = "alert_display_mode"
    override fun getTitle(acc: SettingsAccessor) = "Alert display mode"

    override val defaultValue: Value get() = Value.DISPLAY_1

    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)
    /**
     * R4 offers only the first two layouts, so the default DISPLAY_1 is valid on both detector
     * types.
     */
    override fun getEnumValues(): Array<Value> = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> arrayOf(Value.DISPLAY_1, Value.DISPLAY_2)
        UnidenDetectorType.R8 -> Value.values()
    }

    override fun getListItemTitle(value: Value): String =
        when (value) {
            Value.DISPLAY_1 -> "Alert display #1"
            Value.DISPLAY_2 -> "Alert display #2"
            Value.DISPLAY_3 -> "Alert display #3"
        }

    /**
     * Strips the leading words: DISPLAY_2 gives "Alert display #2", which becomes " #2" with its
     * leading space kept.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String =
        getListItemTitle(value).removePrefix("Alert display")
}
