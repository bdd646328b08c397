/*
 * Notification method screen for a screen flasher group. Beyond the group's own widgets, it
 * appends a ScreenFlasherSettingsItem bound to the group. Once the base view exists, it places a
 * ScreenFlasherView inside the preference list container.
 */
package app.settings.screens

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.privobex.app.R
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import app.settings.prefs.ScreenFlasherSettingsItem
import com.privobex.app.ui.main_activity.views.ScreenFlasherView

class ScreenFlasherScreen : NotificationMethodScreen<BaseSGScreenFlasher<*>>() {
	object Factory : GroupScreenFragment.ScreenFactory<ScreenFlasherScreen>() {
		override fun createScreen() = ScreenFlasherScreen()
	}

	override fun safeAsGroupDef(value: ISettingsDefinition) = value as? BaseSGScreenFlasher<*>
	/**
	 * Reading groupDef here resolves the group from the fragment arguments, so this screen must be
	 * built through Factory.
	 */
	override fun extraWidgets() = listOf(ScreenFlasherSettingsItem(groupDef))

	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache.clear()
	}

	/**
	 * On older API levels, or when the container is not found, no flasher view is added, and the
	 * screen still shows its preferences.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// android.R.id.list_container is only available from API 24
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			view.findViewById<FrameLayout?>(android.R.id.list_container)?.let { parent ->
				parent.addView(
					ScreenFlasherView(requireContext(), null).apply {
						// A fixed id lets the view be found later through R.id.screenFlasher.
						id = R.id.screenFlasher
					}
				)
			}
		}
	}
}
