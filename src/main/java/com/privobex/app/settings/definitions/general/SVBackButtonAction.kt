/*
 * Defines the back-button setting as an enum stored by constant name, with ASK as the default.
 * migrate turns the lowercase legacy values read from "back_button_action" into those names. The
 * enum list leaves out PIP below Oreo. Each value has two texts: the longer wording from
 * getListItemTitle and the shorter one from getValueDescription.
 */
package com.privobex.app.settings.definitions.general

import com.privobex.app.settings.definitions.common.BaseSVEnumString

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import app.settings.binding.ListPrefDef

import app.alerts.BuildFlags

class SVBackButtonAction(parent: SGGeneral) : BaseSVEnumString<SVBackButtonAction.Value, SGGeneral>(parent) {
    override val name: String get() {
        return "back_button_action"
    }

    override val legacyKeys: List<String> get() {
        return listOf("back_button_action")
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Back button action"
    }

    override fun migrate(ev: SettingsStore) {
        // Missing or non-string legacy values count as "ask"; e.g. "pip" becomes "PIP", and
        // anything unrecognised becomes "ASK".
        val v = ev.get(legacyKeys.first()) as? String ?: "ask"
        val key = key
        ev.put(when (v) {
            "ask" -> "ASK"
            "background" -> "BACKGROUND"
            "shutdown" -> "SHUTDOWN"
            "pip" -> "PIP"
            else -> "ASK"
        }, key)
    }

    override val defaultValue get() = Value.ASK

    override fun getEnumValueOf(name: String): Value {
        // valueOf searches every constant, so a stored "PIP" still parses below Oreo even though
        // getEnumValues leaves it out; an unknown name throws IllegalArgumentException.
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> {
        return listOfNotNull(
            Value.ASK,
            Value.BACKGROUND,
            Value.SHUTDOWN,
            if (BuildFlags.isOreoOrLater) Value.PIP else null
        ).toTypedArray()
    }

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.ASK -> "Always ask"
            Value.BACKGROUND -> "Go to background and keep running"
            Value.SHUTDOWN -> "Shutdown and stop service"
            Value.PIP -> "Activate picture-in-picture"
        }
    }

    override fun getWidget(acc: SettingsAccessor): ListPrefDef {
        return ListPrefDef(this, makeItemsList())
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        return when (value) {
            Value.ASK -> "Always ask"
            Value.BACKGROUND -> "Background"
            Value.SHUTDOWN -> "Shutdown"
            Value.PIP -> "Picture-in-picture"
        }
    }

    enum class Value { ASK, BACKGROUND, SHUTDOWN, PIP }
}
