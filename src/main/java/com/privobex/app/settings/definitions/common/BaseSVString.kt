/*
 * Base for settings stored as a string. Writes go under key, a stored value that is not a String
 * reads as null, and JSON imports take the primitive's content.
 */
package com.privobex.app.settings.definitions.common

import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.JsonElement
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.ISettingsGroupDefinition

abstract class BaseSVString<TValue, TParent: ISettingsGroupDefinition>(parent: TParent): BaseSV<TValue, String, TParent>(parent) {

	override fun putPrefValue(ev: SettingsStore, newValue: String) {
		ev.put(newValue, key)
	}

	override fun castPrefValue(rawValue: Any?): String? =
			rawValue as? String

	override fun jsonValueToPrefValue(value: JsonElement) =
			value.jsonPrimitive.content

}
