/*
 * Shared base for the band switches; each one starts enabled and has no legacy keys.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.bands

import com.privobex.app.settings.definitions.common.BaseSVSwitch

abstract class BaseSVBand(parent: SGBands) : BaseSVSwitch<SGBands>(parent) {
    override val legacyKeys: List<String> = emptyList()
    override val defaultValue = true
}
