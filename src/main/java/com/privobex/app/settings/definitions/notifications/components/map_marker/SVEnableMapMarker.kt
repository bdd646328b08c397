/*
 * Master switch for map markers, on by default; its title inserts the parent's titleHint, and the
 * sibling settings and the parent's checks read its value.
 */
package com.privobex.app.settings.definitions.notifications.components.map_marker

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVEnableMapMarker(parent: SGMapMarker) : BaseSVSwitch<SGMapMarker>(parent) {
    override val name: String
        get() = "enable"
    override val defaultValue: Boolean = true

    override fun getTitle(acc: SettingsAccessor): String {
        return "Show map marker for ${parent.titleHint} alerts"
    }
}
