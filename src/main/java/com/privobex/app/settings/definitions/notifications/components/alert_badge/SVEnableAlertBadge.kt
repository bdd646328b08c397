/*
 * A switch that turns the alert badge on or off, on by default. Its title embeds the parent's
 * titleHint.
 */
package com.privobex.app.settings.definitions.notifications.components.alert_badge

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableAlertBadge(parent: BaseSGAlertBadge<*>) : BaseSVSwitch<BaseSGAlertBadge<*>>(parent) {
    override val name: String = "enable"

    override fun getTitle(acc: SettingsAccessor): String = "Enable alert badge for ${parent.titleHint} alerts"

    override val defaultValue: Boolean = true
}
