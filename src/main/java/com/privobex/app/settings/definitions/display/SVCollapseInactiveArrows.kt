/*
 * Switch, on by default, that controls whether badges for inactive alerts are collapsed; it sets
 * no legacy keys and no custom visibility.
 */
package com.privobex.app.settings.definitions.display

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVCollapseInactiveArrows(parent: SGDisplay) : BaseSVSwitch<SGDisplay>(parent) {
    override val name = "collapse_inactive_arrows"
    override val defaultValue = true
    override fun getTitle(acc: SettingsAccessor) = "Collapse badges for inactive alerts"
}
