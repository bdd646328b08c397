/*
 * Defines the setting that picks which radar detector model, if any, the app integrates with. It
 * is offered as a list of the Value constants and defaults to NONE.
 */
package com.privobex.app.settings.definitions.rd

import com.privobex.app.settings.definitions.common.BaseSVEnumString

import app.settings.SettingsAccessor

import app.settings.binding.ListPrefDef

class SVConnectionType(parent: SGRd)
    : BaseSVEnumString<SVConnectionType.Value, SGRd>(parent) {
    override val name = "type"

    override val legacyKeys = listOf<String>()
    override fun getTitle(acc: SettingsAccessor) = "Radar detector model"

    enum class Value {
        NONE,
        V1G2,
        DS1,
        R4,
        R8
    }

    override val defaultValue: Value = Value.NONE
    /**
     * Value.valueOf throws IllegalArgumentException for a name with no matching constant, so
     * renaming a constant stops its old name from resolving.
     */
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)
    override fun getEnumValues(): Array<Value> = Value.values()

    /**
     * Both when expressions must cover every constant, so adding a model needs a long list title
     * here and a short description below.
     */
    override fun getListItemTitle(value: Value): String = when (value) {
        Value.NONE -> "No radar detector integration"
        Value.V1G2 -> "Valentine V1 (gen 2)"
        Value.DS1 -> "Radenso DS1"
        Value.R4 -> "Uniden R4"
        Value.R8 -> "Uniden R8"
    }

    override fun getWidget(acc: SettingsAccessor): ListPrefDef {
        return ListPrefDef(
            this,
            makeItemsList(),
            true
        )
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        return when (value) {
            Value.NONE -> "None"
            Value.V1G2 -> "V1 (G2)"
            Value.DS1 -> "DS1"
            Value.R4 -> "R4"
            Value.R8 -> "R8"
        }
    }
}
