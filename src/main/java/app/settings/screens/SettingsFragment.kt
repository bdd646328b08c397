/*
 * Base preference fragment that turns the SettingWidget list from getCategories into preferences:
 * each widget creates its preferences, they are added to the screen, and setup then receives them.
 * The widgets field holds the current list. refresh either rebuilds it or calls update on each
 * widget, and onPause removes it when shouldRebuildOnResume is true. onResume builds the list
 * again when it is null, and onDestroy shuts down any widgets left. Preference dialogs go to the
 * widgets first.
 */
package app.settings.screens

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsStore
import app.settings.api.SettingWidget

abstract class SettingsFragment : PreferenceFragmentCompat(), PageSource {

	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun onDestroy() {
		super.onDestroy()
		val acc = settingsActivity.settingsEv
		widgets?.forEach { it.shutdown(acc, this) }
	}
	override fun onPause() {
		super.onPause()
		if (shouldRebuildOnResume()) removeWidgets()
	}
	override fun onResume() {
		super.onResume()
		if (widgets == null) {
			buildWidgets(settingsActivity.settingsEv)
		}
	}
	protected open fun shouldRebuildOnResume(): Boolean = false
	private var widgets: List<SettingWidget>? = null
	override fun refresh(acc: SettingsStore, rebuild: Boolean) {
		if (rebuild) {
			removeWidgets()
			buildWidgets(acc)
		}
		else {
			widgets?.forEach { it.update(acc, this) }
		}
	}

	override fun onDisplayPreferenceDialog(preference: Preference) {
		val acc = settingsActivity.settingsEv
		// any stops at the first widget that handles the dialog; the default dialog runs only when
		// widgets is null or no widget returns true.
		if (widgets?.any { widget ->
				widget.onDisplayPreferenceDialog(
					this,
					acc,
					preference
				)
			} != true)
			super.onDisplayPreferenceDialog(preference)
	}

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		setPreferencesFromResource(R.xml.prefs_empty_component, rootKey)

		buildWidgets(settingsActivity.settingsEv)
	}

	protected open fun clearCache() {
		cache.clear()
	}

	private fun removeWidgets() {
		widgets?.forEach {
			it.shutdown(settingsActivity.settingsEv, this)
		}

		// The screen is cleared only when widgets existed, so a second call in a row does nothing.
		if (widgets != null) {
			preferenceManager.preferenceScreen.removeAll()
		}

		widgets = null
	}
	private fun buildWidgets(acc: SettingsStore) {
		val widgets = getCategories(acc)
		widgets.forEach { it.create(settingsActivity, acc).apply {
			forEach {
				preferenceManager.preferenceScreen.addPreference(it)
			}
		}.let { ids ->
			it.setup(
				settingsActivity,
				acc,
				ids
			)
		} }
		this.widgets = widgets
	}

	/**
	 * The cast throws when the fragment is detached or hosted by any other activity.
	 */
	protected val settingsActivity get() = activity as SettingsActivity
}
