package com.privobex.app.settings.definitions.crowdsourced.advanced

import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.crowdsourced.SGCrowdSourced

import app.settings.SettingsAccessor
import app.settings.widgets.CategoryWidget

class SGAdvanced(parent: SGCrowdSourced) : BaseSG<SGCrowdSourced>(parent) {
    override val name = "advanced"
    override fun getTitle(acc: SettingsAccessor) = "Advanced settings"
    /**
     * Shown while SABRE is bound or started and its switch is on, whatever the child setting says,
     * so that setting can always be turned off again.
     */
    override fun getIsVisible(acc: SettingsAccessor) = parent.useSabre.getIsVisible(acc) && parent.useSabre.getValue(acc)

    val alternativeSabreStartup = SVAlternativeSabreStartup(this)

    override fun getAll(acc: SettingsAccessor) = listOf(alternativeSabreStartup)
    override fun getWidget(acc: SettingsAccessor) =
        CategoryWidget(this, title = getTitle(acc), items = getAll(acc).mapNotNull { it.getWidget(acc) })
}
