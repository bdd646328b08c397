/*
 * Stores the EULA acceptance date as a string setting that is kept out of backups and profiles and
 * has no title, description or widget. Values pass to and from the stored preference unchanged,
 * and migrate copies a value found under the older key into this setting's current key.
 */
package com.privobex.app.settings.definitions.internal

import com.privobex.app.settings.definitions.common.BaseSVString
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVEulaAcceptanceDate(parent: SGInternal): BaseSVString<String, SGInternal>(parent) {
    override val name: String
        get() = "eula_date"

    override fun getTitle(acc: SettingsAccessor): Nothing? = null

    override fun getValueDescription(acc: SettingsAccessor, value: String): Nothing? = null

    override val supportsBackup: Boolean = false

    override val supportsProfile: Boolean = false

    override val legacyKeys: List<String> = listOf("eulaAcceptanceDate")

    /**
     * A missing or non-String value under the legacy key ends migration without writing anything.
     */
    override fun migrate(ev: SettingsStore) {
        val formerValue = ev.get(legacyKeys.first()) as? String
                ?: return

        ev.put(formerValue, key)
    }

    override fun getWidget(acc: SettingsAccessor): Nothing? = null

    override val defaultValue: String
        get() = ""

    override fun valueToPrefValue(value: String): String = value

    override fun prefValueToValue(pref: String?): String = pref ?: defaultPrefValue
}
