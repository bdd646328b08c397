package com.privobex.app.settings.definitions.common

import com.privobex.app.settings.definitions.ISettingsGroupDefinition

import app.settings.SettingsStore

import oa.DataValues
import oa.JsonValue

abstract class BaseSVBoolean<TValue, TParent : ISettingsGroupDefinition>
    (parent: ISettingsGroupDefinition)
    : BaseSV<Boolean, TValue, TParent>(parent) {

    override fun castPrefValue(rawValue: Any?): Boolean? {
        // A stored value of any other type gives null instead of throwing a cast error.
        return rawValue as? Boolean
    }

    override fun jsonValueToPrefValue(value: JsonValue): Boolean {
        return DataValues.toBoolean(DataValues.unwrap(value))
    }

    /**
     * Written under this setting's own key.
     */
    override fun putPrefValue(ev: SettingsStore, newValue: Boolean) {
        ev.put(newValue, getKey())
    }
}
