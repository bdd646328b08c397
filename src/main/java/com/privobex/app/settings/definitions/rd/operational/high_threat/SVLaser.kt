/*
 * Defines the Laser switch of the high-threat group, with true as its declared default. match
 * reads it for every LASER alert, with no POP split.
 */
package com.privobex.app.settings.definitions.rd.operational.high_threat

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVLaser(parent: SGHighThreat) : BaseSVSwitch<SGHighThreat>(parent) {
    override val name: String get() = "laser"
    override val legacyKeys: List<String> get() = emptyList()
    override fun getTitle(acc: SettingsAccessor): String = "Laser"
    override val defaultValue: Boolean get() = true
}
