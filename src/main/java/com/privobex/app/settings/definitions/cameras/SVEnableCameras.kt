/*
 * Master switch for camera alerts, on by default, with no legacy keys; sibling settings in
 * SGCameras read its value to decide whether they are visible.
 */
package com.privobex.app.settings.definitions.cameras

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVEnableCameras(parent: SGCameras) : BaseSVSwitch<SGCameras>(parent) {
    override val name = "enable"
    override fun getTitle(acc: SettingsAccessor): String = "Enable cameras alerts"
    override val defaultValue: Boolean = true

    override val legacyKeys: List<String>
        get() = listOf()
}
