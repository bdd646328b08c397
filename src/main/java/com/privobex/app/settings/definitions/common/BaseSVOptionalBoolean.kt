/*
 * Stores an optional boolean as a short string so a list preference can offer three choices: not
 * set, enabled and disabled. The titles from getListItemTitles feed both the list items and the
 * value description, so overriding it changes both places.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import app.settings.binding.ListPrefDef
import com.privobex.app.settings.definitions.ISettingsGroupDefinition

abstract class BaseSVOptionalBoolean<TParent: ISettingsGroupDefinition>(parent: TParent): BaseSVString<Boolean?, TParent>(parent) {

	open fun getListItemTitles(value: Boolean?): String =
			when (value) {
				null -> "Not set"
				true -> "Enabled"
				false -> "Disabled"
			}

	/**
	 * The item keys must match valueToPrefValue: "" for null, "T" for true and "F" for false.
	 */
	fun makeItemsList(): List<ListPrefDef.Item> =
			listOf(
					ListPrefDef.Item("", getListItemTitles(null)),
					ListPrefDef.Item("T", getListItemTitles(true)),
					ListPrefDef.Item("F", getListItemTitles(false))
			)

	override val defaultValue: Boolean? = null

	override fun getValueDescription(acc: SettingsAccessor, value: Boolean?): String =
			getListItemTitles(value)

	override fun valueToPrefValue(value: Boolean?): String =
			when (value) {
				true -> "T"
				false -> "F"
				null -> ""
			}

	/**
	 * Any string other than "T" or "F", including "", reads as null, the same as a missing value.
	 */
	override fun prefValueToValue(value: String?): Boolean? =
			when (value) {
				"T" -> true
				"F" -> false
				null -> defaultValue
				else -> null // Invalid value
			}

	override fun getWidget(acc: SettingsAccessor): ListPrefDef =
			ListPrefDef(this, items = makeItemsList())

}
