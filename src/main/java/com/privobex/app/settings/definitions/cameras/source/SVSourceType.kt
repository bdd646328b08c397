/*
 * An enum setting that chooses where camera data comes from, defaulting to TILES and stored by
 * constant name. The file, URL and refresh settings compare against it to decide whether they are
 * visible.
 */
package com.privobex.app.settings.definitions.cameras.source

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVSourceType(parent: SGCamerasSource): BaseSVEnumString<SVSourceType.Value,SGCamerasSource>(parent) {
    enum class Value { TILES, URL, FILE }
    override fun getIsVisible(acc: SettingsAccessor) = parent.parent.enable.getValue(acc)
    override val legacyKeys get() = emptyList<String>()
    override val name get() = "type"
    override fun getTitle(acc: SettingsAccessor) = "Cameras data source"
    override val defaultValue get() = Value.TILES
    /**
     * Uses valueOf, so a stored name that matches no constant throws IllegalArgumentException.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues(): Array<Value> = Value.values()
    override fun getValueDescription(acc: SettingsAccessor, value: Value) = when(value) {
        Value.TILES -> "By Highway Radar"
        Value.URL -> "Custom URL"
        Value.FILE -> "Custom file"
    }

    /**
     * Longer labels for the picker list, while getValueDescription returns the shorter ones.
     */
    override fun getListItemTitle(value: Value) = when(value) {
        Value.TILES -> "Cameras provided by Highway Radar (US & Canada only)"
        Value.URL -> "Custom URL"
        Value.FILE -> "Custom file"
    }
}
