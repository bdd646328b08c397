/*
 * Switch that decides whether a frequency rule matches Ka band alerts; it starts enabled.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.bands

import app.settings.SettingsAccessor

class SVKaBand(parent: SGBands) : BaseSVBand(parent) {
    override val name = "ka"
    override fun getTitle(acc: SettingsAccessor) = "Ka band radar"
}
