package com.privobex.app.settings.definitions.cameras.source

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVRefreshOnStart(parent: SGCamerasSource) : BaseSVSwitch<SGCamerasSource>(parent) {
    /**
     * Shown only while cameras are enabled and the source type is URL, the only case where
     * getValue reads it.
     */
    override fun getIsVisible(acc: SettingsAccessor) =
        parent.parent.enable.getValue(acc) && parent.type.getValue(acc) == SVSourceType.Value.URL
    override fun getLegacyKeys()= emptyList<String>()
    override fun getName() = "refresh_on_start"
    override fun getTitle(acc: SettingsAccessor) = "Update cameras on service start"
    override fun getDefaultValue() = true
}
