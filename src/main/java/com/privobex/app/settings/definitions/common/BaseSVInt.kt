/*
 * Binds a setting whose stored preference value is an Int, leaving conversion to the typed value
 * to subclasses. A raw store value that is not an Int casts to null, JSON input must be an int
 * primitive, and writes go under this setting's key.
 */
package com.privobex.app.settings.definitions.common

import com.privobex.app.settings.definitions.ISettingsGroupDefinition

import app.settings.SettingsStore

import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.JsonElement

abstract class BaseSVInt<TValue, TParent : ISettingsGroupDefinition>
(parent: TParent)
    : BaseSV<TValue, Int, TParent>(parent) {

    override fun castPrefValue(rawValue: Any?): Int? {
        return rawValue as? Int
    }

    override fun jsonValueToPrefValue(value: JsonElement): Int {
        return value.jsonPrimitive.int
    }

    override fun putPrefValue(ev: SettingsStore, newValue: Int) {
        ev.put(newValue, key)
    }

}
