/*
 * Gatso photo radar band switch, enabled by default; its summary says it is not supported by V1.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.bands

import app.settings.SettingsAccessor

class SVGatso(parent: SGBands) : BaseSVBand(parent) {
    override val name = "gatso"
    override val summary = "Not supported by V1"
    override fun getTitle(acc: SettingsAccessor) = "Gatso photo radar"
}
