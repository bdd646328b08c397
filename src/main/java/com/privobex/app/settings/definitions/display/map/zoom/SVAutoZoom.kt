/*
 * Defines the zoom group's auto-zoom on/off switch, which is enabled by default.
 */
package com.privobex.app.settings.definitions.display.map.zoom

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVAutoZoom(parent: SGZoom) : BaseSVSwitch<SGZoom>(parent) {

    override val name: String
        get() = "auto"

    override val defaultValue: Boolean
        get() = true

    override fun getTitle(acc: SettingsAccessor) = "Auto-zoom map"

    override val summary: String = "Zoom in with there is a marker nearby"

    /**
     * The earlier store key under which this setting was kept.
     */
    override val legacyKeys: List<String>
        get() = listOf("auto_zoom_map")
}
