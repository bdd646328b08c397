/*
 * Binds a setting whose stored preference value is a Boolean, leaving conversion to the typed
 * value to subclasses. A raw store value that is not a Boolean casts to null, JSON input must be a
 * boolean primitive or reading throws, and writes go under this setting's key.
 */
package com.privobex.app.settings.definitions.common

import com.privobex.app.settings.definitions.ISettingsGroupDefinition

import app.settings.SettingsStore

import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.JsonElement

abstract class BaseSVBoolean<TValue, TParent : ISettingsGroupDefinition>
    (parent: TParent)
    : BaseSV<TValue, Boolean, TParent>(parent) {

    override fun castPrefValue(rawValue: Any?): Boolean? {
        return rawValue as? Boolean
    }

    override fun jsonValueToPrefValue(value: JsonElement): Boolean {
        return value.jsonPrimitive.boolean
    }

    override fun putPrefValue(ev: SettingsStore, newValue: Boolean) {
        ev.put(newValue, key)
    }
}
