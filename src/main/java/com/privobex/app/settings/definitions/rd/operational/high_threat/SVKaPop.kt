/*
 * Defines the POP Ka-band switch of the high-threat group, with true as its declared default.
 * match reads it only for Ka alerts where isPop() holds. getIsVisible returns false while the rd
 * connection type is V1G2.
 */
package com.privobex.app.settings.definitions.rd.operational.high_threat

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.SVConnectionType

class SVKaPop(parent: SGHighThreat) : BaseSVSwitch<SGHighThreat>(parent) {
    override val name: String get() = "kapop"
    override val legacyKeys: List<String> get() = emptyList()
    override fun getTitle(acc: SettingsAccessor): String = "POP Ka-band"
    override val defaultValue: Boolean get() = true
    override fun getIsVisible(acc: SettingsAccessor): Boolean = AppSettings.rd.connectionType.getValue(acc) != SVConnectionType.Value.V1G2
}
