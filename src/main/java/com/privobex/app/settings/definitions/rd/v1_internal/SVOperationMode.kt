/*
 * Defines the operation-mode choice for SGV1Internal as a RegionCode stored by constant name,
 * defaulting to USA, and migrate rewrites the older string value into that form.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.ble.RegionCode
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVOperationMode(parent: SGV1Internal): BaseSVEnumString<RegionCode, SGV1Internal>(parent) {
    override fun getTitle(acc: SettingsAccessor): String = "Operation mode"

    /**
     * This when has no else branch, so any new RegionCode constant must get a label here before
     * the code compiles.
     */
    override fun getListItemTitle(value: RegionCode): String = when(value) {
        RegionCode.USA -> "USA"
        RegionCode.EURO -> "Euro"
    }

    override fun getEnumValueOf(name: String): RegionCode = RegionCode.valueOf(name)

    override fun getEnumValues(): Array<RegionCode> = RegionCode.values()

    override val defaultValue: RegionCode
        get() = RegionCode.USA

    override val name: String
        get() = "op_mode"

    override val legacyKeys: List<String>
        get() = listOf("v1_settings_operation_mode")

    override fun migrate(ev: SettingsStore) {
        val legacy = (ev.get(legacyKeys.first()) as? String) ?: ""

        // Only an exact lowercase "euro" gives EURO, while "Euro", an empty value or a missing
        // value gives USA.
        when(legacy) {
            "euro" -> ev.put(RegionCode.EURO.name, key)
            else -> ev.put(RegionCode.USA.name, key)
        }
    }
}
