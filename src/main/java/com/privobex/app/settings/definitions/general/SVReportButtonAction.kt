/*
 * Defines an enum setting for what the report button does. It has three choices, which are stored
 * by their enum names, and REPORT_SABRE is the default. getListItemTitle supplies the longer
 * labels for the choice list, and getValueDescription supplies the short text shown for the chosen
 * value. migrate converts the old string stored under report_button into one of these enum names.
 */
package com.privobex.app.settings.definitions.general

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVReportButtonAction(parent: SGGeneral) : BaseSVEnumString<SVReportButtonAction.Value, SGGeneral>(parent) {
	override val name get() = "report_button_action"
	override fun getTitle(acc: SettingsAccessor) = "Report button action"
	override val defaultValue get() = Value.REPORT_SABRE
	override val legacyKeys get() = listOf("report_button")

	override fun getEnumValueOf(name: String) = Value.valueOf(name)

	override fun getEnumValues() = Value.values()

	override fun getListItemTitle(value: Value): String {
		return when (value) {
			Value.NONE -> "Disable report button"
			Value.LAUNCH_WAZE -> "Launch Waze"
			Value.REPORT_SABRE -> "Submit report via SABRE (if available)"
		}
	}

	override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
		return when (value) {
			Value.NONE -> "Disable button"
			Value.LAUNCH_WAZE -> "Launch Waze"
			Value.REPORT_SABRE -> "Report via SABRE"
		}
	}

	override fun migrate(ev: SettingsStore) {
		// A missing or non-string old value becomes "sabre", which falls to the else branch; any
		// unknown text also ends up as REPORT_SABRE.
		val oldVal = (ev[legacyKeys.first()] as? String) ?: "sabre"
		ev.put(when (oldVal) {
			"disable" -> Value.NONE.name
			"waze" -> Value.LAUNCH_WAZE.name
			else -> Value.REPORT_SABRE.name
		}, key)
	}

	enum class Value {
		NONE,
		LAUNCH_WAZE,
		REPORT_SABRE
	}
}
