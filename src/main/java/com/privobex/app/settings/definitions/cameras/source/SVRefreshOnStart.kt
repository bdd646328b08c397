/*
 * A switch that is on by default and is shown only while the cameras group is enabled and the
 * source type is URL. SGCamerasSource places its value in Value.URL.
 */
package com.privobex.app.settings.definitions.cameras.source

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVRefreshOnStart(parent: SGCamerasSource) : BaseSVSwitch<SGCamerasSource>(parent) {
    override fun getIsVisible(acc: SettingsAccessor) =
        parent.parent.enable.getValue(acc) && parent.type.getValue(acc) == SVSourceType.Value.URL
    override val legacyKeys get() = emptyList<String>()
    override val name get() = "refresh_on_start"
    override fun getTitle(acc: SettingsAccessor) = "Update cameras on service start"
    override val defaultValue get() = true
}
