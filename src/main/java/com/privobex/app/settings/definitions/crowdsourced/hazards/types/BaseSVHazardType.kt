/*
 * Base for each hazard-type on/off switch: it ties a switch setting to one HazardType and defaults
 * it to on.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import com.privobex.app.settings.definitions.common.BaseSVSwitch

abstract class BaseSVHazardType(parent: SGHazardsTypes) : BaseSVSwitch<SGHazardsTypes>(parent) {
    abstract val mappedType: HazardType

    override val defaultValue: Boolean get() = true
}
