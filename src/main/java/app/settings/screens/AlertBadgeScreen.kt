package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge

/**
 * The alert badge settings of one alert type.
 */
class AlertBadgeScreen : NotificationMethodScreen<BaseSGAlertBadge<*>>() {

	object Factory : GroupScreenFragment.ScreenFactory<AlertBadgeScreen>() {
		override fun createScreen() = AlertBadgeScreen()
	}

	override fun safeAsGroupDef(value: ISettingsDefinition) = value as? BaseSGAlertBadge<*>
}
