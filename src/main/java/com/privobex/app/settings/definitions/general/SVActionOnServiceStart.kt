/*
 * Defines the string-backed setting that chooses what happens when the service starts, stored
 * under "external_start_action" as the name of a Value constant. Reads turn the stored string back
 * into a Value and fall back to NONE, while writes store the constant's name. migrate carries
 * older lowercase values from the legacy key into the new form. The list widget uses the same
 * names as item keys, so any choice made there parses back with valueOf.
 */
package com.privobex.app.settings.definitions.general

import com.privobex.app.settings.definitions.common.BaseSVString

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import app.settings.binding.ListPrefDef

import app.alerts.BuildFlags

class SVActionOnServiceStart(parent: SGGeneral) : BaseSVString<SVActionOnServiceStart.Value, SGGeneral>(parent) {
    override val name: String get() {
        return "external_start_action"
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Action on service start"
    }

    /**
     * listOfNotNull drops the null entry below Oreo, so on those devices FOREGROUND_PIP is not
     * offered and the FOREGROUND label has no " (no PIP)" suffix.
     */
    fun makeItemsList(): List<ListPrefDef.Item> = listOfNotNull(
        ListPrefDef.Item("NONE", "No action"),
        ListPrefDef.Item("PRELOAD", "Preload another application"),
        ListPrefDef.Item("SPLIT_SCREEN_FIRST", "Start another app in split screen (first)"),
        ListPrefDef.Item("SPLIT_SCREEN_SECOND", "Start another app in split screen (second)"),
        if (BuildFlags.isOreoOrLater) ListPrefDef.Item("FOREGROUND_PIP", "Start another app in foreground (HwR in PIP)") else null,
        ListPrefDef.Item(
            "FOREGROUND",
            "Start another app in foreground" + if (BuildFlags.isOreoOrLater) " (no PIP)" else ""
        )
    )

    override val legacyKeys: List<String> get() {
        return listOf("external_app_action_on_service_start")
    }

    override fun migrate(ev: SettingsStore) {
        // A missing or non-string legacy value counts as "none"; e.g. "split_screen_first" is
        // written back as "SPLIT_SCREEN_FIRST", and any unrecognised text becomes "NONE".
        val v = ev.get(legacyKeys.first()) as? String ?: "none"
        ev.put(when (v) {
            "none" -> Value.NONE
            "preload" -> Value.PRELOAD
            "split_screen_first" -> Value.SPLIT_SCREEN_FIRST
            "split_screen_second" -> Value.SPLIT_SCREEN_SECOND
            "foreground" -> Value.FOREGROUND
            "foreground_pip" -> Value.FOREGROUND_PIP
            else -> Value.NONE
        }.name, key)
    }

    override val defaultValue: Value get() {
        return Value.NONE
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        return when (value) {
            Value.NONE -> "None"
            Value.PRELOAD -> "Preload another app"
            Value.SPLIT_SCREEN_FIRST -> "Split screen (first)"
            Value.SPLIT_SCREEN_SECOND -> "Split screen (second)"
            Value.FOREGROUND_PIP -> "Start in foreground"
            Value.FOREGROUND -> "Start in foreground (no PIP)"
        }
    }

    override fun getWidget(acc: SettingsAccessor): ListPrefDef {
        return ListPrefDef(this, makeItemsList())
    }

    /**
     * Null and names that are not Value constants both give NONE instead of an error, because
     * valueOf's IllegalArgumentException is caught.
     */
    override fun prefValueToValue(value: String?): Value {
        if (value == null) return defaultValue
        return try {
            Value.valueOf(value)
        } catch (ex: IllegalArgumentException) {
            defaultValue
        }
    }

    override fun valueToPrefValue(value: Value): String {
        return value.name
    }

    enum class Value {
        NONE,
        PRELOAD,
        SPLIT_SCREEN_FIRST,
        SPLIT_SCREEN_SECOND,
        FOREGROUND_PIP,
        FOREGROUND
    }
}
