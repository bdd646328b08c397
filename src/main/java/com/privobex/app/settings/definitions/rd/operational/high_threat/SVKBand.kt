/*
 * Defines the plain K-band switch of the high-threat group, with false as its declared default.
 * match reads it for K alerts that are not POP.
 */
package com.privobex.app.settings.definitions.rd.operational.high_threat

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVKBand(parent: SGHighThreat) : BaseSVSwitch<SGHighThreat>(parent) {
    override val name: String get() = "k"
    override val legacyKeys: List<String> get() = emptyList()
    override fun getTitle(acc: SettingsAccessor): String = "K-band"
    override val defaultValue: Boolean get() = false
}
