package com.privobex.app.settings.definitions.general

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVNotificationOnAlert(parent: SGGeneral) : BaseSVSwitch<SGGeneral>(parent) {
	override fun getName() = "alert_notification"
	override fun getTitle(acc: SettingsAccessor) = "Show notification on alert"
	override fun getSummary() =
			"Only applies if the app is in the background"

	/**
	 * On by default; per the summary it only matters while the app is in the background.
	 */
	override fun getDefaultValue() = true
	override fun getLegacyKeys() = listOf("show_alert_notification")
}
