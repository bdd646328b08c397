/*
 * Holds the hostname of the crowd-sourced alerts server as a string setting. The value is migrated
 * from a legacy key and normalized whenever it is read. It is shown only when the SABRE path is
 * not in effect.
 */
package com.privobex.app.settings.definitions.crowdsourced

import app.map.lifecycle.TextUtilsKt.regexReplace

import com.privobex.app.settings.definitions.common.BaseSVString

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.EditTextSettingBase

import java.util.Locale

class SVServerHost(parent: SGCrowdSourced) : BaseSVString<String, SGCrowdSourced>(parent) {
    override val name = "server_host"
    override val legacyKeys = listOf("police_alerts_server")
    override fun getTitle(acc: SettingsAccessor) = "Server hostname"

    override val defaultValue get() = ""
    /**
     * Hidden whenever getAdjustedValue is true, so the hostname is only offered when alerts will
     * not come through SABRE.
     */
    override fun getIsVisible(acc: SettingsAccessor) = !parent.useSabre.getAdjustedValue(acc)

    override fun migrate(ev: SettingsStore) {
        // A missing or non-string legacy value falls back to the empty default.
        val v = ev.get(legacyKeys.first()) as? String ?: defaultValue
        putPrefValue(ev, v)
    }

    override fun valueToPrefValue(value: String) = value
    override fun prefValueToValue(value: String?) =
        regexReplace(
            """https?://""",
            regexReplace("""\s""", (value ?: defaultValue).trim().lowercase(Locale.ENGLISH), ""),
            ""
        )
            .let { if (it.isNotEmpty() && !it.startsWith("www.")) "www.$it" else it }

    override fun getValueDescription(acc: SettingsAccessor, value: String) = value

    override fun getWidget(acc: SettingsAccessor) =
        object : EditTextSettingBase(this) {
            override fun getSummary(acc: SettingsAccessor) =
                "Check out https://docs.example/reference/ for information about this field, or use a SABRE plugin"
        }
}
