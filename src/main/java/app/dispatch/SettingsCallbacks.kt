/*
 * Routes several listener interfaces to one owner object, casting owner to the type each callback
 * needs. The owner must be a SettingsActivity for the preference listeners, an ErrorOnlyCallback
 * or null for onComplete, and a FluidGMapView for onMapLoaded.
 */
package app.dispatch

import androidx.preference.Preference
import app.radar.callback.ErrorOnlyCallback
import app.support.AppUtils
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.backup.SVBackupKeys
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView

class SettingsCallbacks(
    val owner: Any?,
) : ErrorOnlyCallback, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, MapListener {
    override fun onPreferenceChange(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        (owner as SettingsActivity).onPreferenceChange(preference, newValue)
        // Returning true lets the preference keep newValue once the activity has handled it.
        return true
    }

    /**
     * With a null owner this does nothing.
     */
    override fun onComplete(error: String?) {
        (owner as ErrorOnlyCallback?)?.onComplete(error)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = owner as SettingsActivity
        // The sharing text is copied only when both the value and its sharing field are non-null;
        // the click counts as handled either way.
        val value = AppSettings.backup.keys.getValue(activity.settingsEv) as SVBackupKeys.Value?
        if (value != null) {
            val sharing = value.sharing
            if (sharing != null) {
                AppUtils.copyToClipboard(activity, sharing)
            }
        }
        return true
    }

    /**
     * Every layer of the current overlay is told the map is ready; a missing overlay or layer list
     * skips this.
     */
    override fun onMapLoaded() {
        (owner as FluidGMapView).activity.touchBridge.mapOverlay?.layers?.forEach { it.onMapReady() }
    }
}
