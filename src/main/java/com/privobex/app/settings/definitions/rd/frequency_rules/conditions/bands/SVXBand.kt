/*
 * Switch that decides whether a frequency rule matches X band alerts; it starts enabled.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.bands

import app.settings.SettingsAccessor

class SVXBand(parent: SGBands) : BaseSVBand(parent) {
    override val name = "x"
    override fun getTitle(acc: SettingsAccessor) = "X band radar"
}
