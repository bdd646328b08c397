/*
 * Defines the Gatso switch of the high-threat group, titled "Gatso photo radar", with true as its
 * declared default. getIsVisible returns false only while the rd connection type reads V1G2, yet
 * match still reads this switch for GATSO alerts.
 */
package com.privobex.app.settings.definitions.rd.operational.high_threat

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.SVConnectionType

class SVGatso(parent: SGHighThreat) : BaseSVSwitch<SGHighThreat>(parent) {
    override val name: String get() = "gatso"
    override val legacyKeys: List<String> get() = emptyList()
    override fun getTitle(acc: SettingsAccessor): String = "Gatso photo radar"
    override val defaultValue: Boolean get() = true
    override fun getIsVisible(acc: SettingsAccessor): Boolean = AppSettings.rd.connectionType.getValue(acc) != SVConnectionType.Value.V1G2
}
