/*
 * Defines the zoom mode choice between the police alert distances and custom ones, shown as a list
 * preference built from Value. Its stored form is the enum constant's name, which migrate writes
 * and getEnumValueOf reads back through valueOf.
 */
package com.privobex.app.settings.definitions.display.map.zoom

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.ListPrefDef

class SVZoomMode(parent: SGZoom) : BaseSVEnumString<SVZoomMode.Value, SGZoom>(parent) {

    override val name: String
        get() = "mode"

    override fun getTitle(acc: SettingsAccessor) = "Default zoom mode"

    override fun getWidget(acc: SettingsAccessor) = ListPrefDef(
        valueDef = this,
        items = makeItemsList()
    )

    override val defaultValue: Value
        get() = Value.SAME_AS_POLICE

    /**
     * valueOf throws on an unknown name, so renaming a constant would break values already stored.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues() = Value.values()

    override fun getListItemTitle(value: Value) = when (value) {
        Value.SAME_AS_POLICE -> "Same as for police alerts"
        Value.CUSTOM -> "Custom values"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Value) = when (value) {
        Value.SAME_AS_POLICE -> "Same as police"
        Value.CUSTOM -> "Custom"
    }

    override val legacyKeys: List<String>
        get() = listOf("default_zoom_mode")

    override fun migrate(store: SettingsStore) {
        // Any legacy value other than "custom" maps to SAME_AS_POLICE
        val strValue = store.get(legacyKeys.first()) as? String ?: "police"
        // The arguments go value first, then key.
        store.put(
            if (strValue == "custom") {
                Value.CUSTOM.name
            } else {
                Value.SAME_AS_POLICE.name
            },
            key
        )
    }

    enum class Value {
        SAME_AS_POLICE,
        CUSTOM
    }
}
