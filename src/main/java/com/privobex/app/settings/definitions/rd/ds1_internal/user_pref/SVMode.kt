/*
 * Defines the mode select setting of the user preference group, stored at device index 0. Its two
 * choices are AUTO_CITY, shown as Auto and used as the default, and CUSTOM, shown as Custom.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

class SVMode(parent: SGUserPref) : BaseSVQuamemexSelectInternalValue<SVMode.Value, SGUserPref>(parent) {

    override val name: String
        get() = "mode"

    override val deviceStorageIdx: Int
        get() = 0

    override fun getTitle(acc: SettingsAccessor) = "Mode"

    override fun getEnumValues() = Value.values()

    override val defaultValue = Value.AUTO_CITY

    /**
     * Value.valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.AUTO_CITY -> "Auto"
            Value.CUSTOM -> "Custom"
        }
    }

    enum class Value {
        AUTO_CITY,
        CUSTOM,
    }
}
