/*
 * Defines a developer switch under SGDev, stored as "show_debug_map_overlay", that starts off and
 * has a fixed title.
 */
package com.privobex.app.settings.definitions.dev

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVShowDebugMapOverlay(
    parent: SGDev
) : BaseSVSwitch<SGDev>(parent) {
    override val name = "show_debug_map_overlay"
    override val defaultValue: Boolean get() = false
    override fun getTitle(acc: SettingsAccessor) = "Show debug map overlay"
}
