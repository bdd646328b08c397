/*
 * Base for enum-valued internal values shown as a string choice and stored on the device as the
 * enum's position in getEnumValues. Device number 2 maps to the third constant, while a number
 * with no matching constant reads back as the default.
 */
package com.privobex.app.settings.definitions.rd.quamemex_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

abstract class BaseSVQuamemexSelectInternalValue<TValue: Enum<*>, TParent: ISettingsGroupDefinition>(parent: TParent) :
    BaseSVEnumString<TValue, TParent>(parent), IQuamemexInternalValue<String, TValue> {
    override fun valueToDeviceValue(acc: SettingsAccessor, value: TValue): Int {
        val values = this.getEnumValues()
        // indexOf gives -1 for a value absent from the list, and coerceAtLeast turns that into 0,
        // the first entry.
        return values.indexOf(value).coerceAtLeast(0)
    }

    override fun deviceValueToValue(acc: SettingsAccessor, dValue: Int): TValue {
        val values = this.getEnumValues()
        // Out-of-range device values fall back to the default
        return values.getOrNull(dValue) ?: this.defaultValue as TValue
    }
}
