/*
 * Switch that decides whether a frequency rule matches K band alerts; it starts enabled.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.bands

import app.settings.SettingsAccessor

class SVKBand(parent: SGBands) : BaseSVBand(parent) {
    override val name = "k"
    override fun getTitle(acc: SettingsAccessor) = "K band radar"
}
