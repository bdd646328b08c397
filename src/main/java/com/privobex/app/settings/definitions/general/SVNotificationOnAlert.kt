/*
 * Defines a boolean switch setting, on by default, that says whether an alert posts a
 * notification; its summary limits this to when the app is in the background.
 */
package com.privobex.app.settings.definitions.general

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVNotificationOnAlert(parent: SGGeneral) : BaseSVSwitch<SGGeneral>(parent) {
	override val name get() = "alert_notification"
	override fun getTitle(acc: SettingsAccessor) = "Show notification on alert"
	override val summary get() =
			"Only applies if the app is in the background"

	override val defaultValue get() = true
	override val legacyKeys get() = listOf("show_alert_notification")
}
