/*
 * Switch that decides whether a frequency rule matches laser alerts; it starts enabled.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.bands

import app.settings.SettingsAccessor

class SVLaser(parent: SGBands) : BaseSVBand(parent) {
    override val name = "laser"
    override fun getTitle(acc: SettingsAccessor) = "Laser"
}
