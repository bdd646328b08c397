/*
 * A switch, on by default, that limits hazard alerts to the same street. Its empty legacyKeys list
 * gives it no earlier stored key.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVSameStreetOnly(parent: SGHazards) : BaseSVSwitch<SGHazards>(parent) {

    override val legacyKeys = listOf<String>()

    override val name: String = "same_street_only"

    override val defaultValue: Boolean = true

    override fun getTitle(acc:SettingsAccessor) = "Alert on same street only"
}
