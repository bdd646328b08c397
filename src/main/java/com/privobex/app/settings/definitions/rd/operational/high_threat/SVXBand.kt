/*
 * Defines the X-band switch of the high-threat group, with false as its declared default like
 * plain K-band. match reads it for every X alert, with no POP split.
 */
package com.privobex.app.settings.definitions.rd.operational.high_threat

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVXBand(parent: SGHighThreat) : BaseSVSwitch<SGHighThreat>(parent) {
    override val name: String get() = "x"
    override val legacyKeys: List<String> get() = emptyList()
    override fun getTitle(acc: SettingsAccessor): String = "X-band"
    override val defaultValue: Boolean get() = false
}
