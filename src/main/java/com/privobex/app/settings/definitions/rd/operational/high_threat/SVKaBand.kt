/*
 * Defines the Ka-band switch of the high-threat group, with true as its declared default. match
 * reads it for Ka alerts that are not POP.
 */
package com.privobex.app.settings.definitions.rd.operational.high_threat

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVKaBand(parent: SGHighThreat) : BaseSVSwitch<SGHighThreat>(parent) {
    override val name: String get() = "ka"
    override val legacyKeys: List<String> get() = emptyList()
    override fun getTitle(acc: SettingsAccessor): String = "Ka-band"
    override val defaultValue: Boolean get() = true
}
