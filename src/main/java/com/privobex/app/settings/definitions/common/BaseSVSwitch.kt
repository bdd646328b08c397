/*
 * Describes an on/off setting stored as a plain boolean and shown with a switch widget. The stored
 * value and the user-facing value are the same, and a missing value reads as defaultValue. When
 * the switch changes, the binder's own handling runs first and then the overridable onChange hook,
 * so subclasses react after the base behaviour.
 */
package com.privobex.app.settings.definitions.common

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.binding.SwitchSettingBinder
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.ISettingsGroupDefinition

abstract class BaseSVSwitch<TParent: ISettingsGroupDefinition>(parent: TParent): BaseSVBoolean<Boolean, TParent>(parent) {

	abstract override fun getTitle(acc: SettingsAccessor): String

	open val summary: String? = null

	override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String =
			if (value) "Enabled" else "Disabled"

	override fun valueToPrefValue(value: Boolean): Boolean =
			value

	override fun prefValueToValue(value: Boolean?): Boolean =
			value ?: defaultValue

	override fun getWidget(acc: SettingsAccessor): SettingWidget? =
			object : SwitchSettingBinder(this, summary) {
				override fun onChange(activity: SettingsActivity, pref: Preference, newValue: Boolean) {
					super.onChange(activity, pref, newValue)
					this@BaseSVSwitch.onChange(activity, pref, newValue)
				}
			}

	open fun onChange(activity: SettingsActivity, pref: Preference, newPrefValue: Boolean) { }

}
