package com.privobex.app.settings.definitions.common

import com.privobex.app.settings.definitions.ISettingsGroupDefinition

import app.settings.SettingsStore

import oa.DataValues
import oa.JsonValue

abstract class BaseSVInt<TValue, TParent : ISettingsGroupDefinition>
(parent: ISettingsGroupDefinition)
    : BaseSV<Int, TValue, TParent>(parent) {

    /**
     * A stored value of another type, such as Long, gives null instead of throwing.
     */
    override fun castPrefValue(rawValue: Any?): Int? {
        return rawValue as? Int
    }

    override fun jsonValueToPrefValue(value: JsonValue): Int {
        return DataValues.toInt(DataValues.unwrap(value))
    }

    /**
     * Written under this setting's own key.
     */
    override fun putPrefValue(ev: SettingsStore, newValue: Int) {
        ev.put(newValue, getKey())
    }

}
