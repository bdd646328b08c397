/*
 * Defines a settings-screen widget that first creates its Preference objects and then sets them
 * up, with optional hooks for dialogs, updates and shutdown. The optional hooks delegate to the
 * Defaults companion, whose functions do nothing. @JvmStatic lets Java implementers call those
 * defaults as well.
 */
package app.settings.api

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity

interface SettingWidget {
    fun create(activity: SettingsActivity, settings: SettingsAccessor): List<Preference>

    fun setup(activity: SettingsActivity, settings: SettingsAccessor, preferences: List<Preference>)

    /** @return true if the dialog was shown here; by default none is. */
    fun onDisplayPreferenceDialog(fragment: SettingsFragment, settings: SettingsAccessor, preference: Preference): Boolean {
        defaultOnDisplayPreference(fragment, settings, preference)
        return false
    }

    /**
     * This is a no-op unless overridden, like shutdown below, because defaultUpdate has an empty
     * body.
     */
    fun update(settings: SettingsAccessor, fragment: SettingsFragment) = defaultUpdate(settings, fragment)

    fun shutdown(settings: SettingsAccessor, fragment: SettingsFragment) = defaultShutdown(settings, fragment)

    companion object Defaults {
        @JvmStatic
        fun defaultUpdate(acc: SettingsAccessor, screen: SettingsFragment) {
        }

        @JvmStatic
        fun defaultOnDisplayPreference(screen: SettingsFragment, acc: SettingsAccessor, pref: Preference) {
        }

        @JvmStatic
        fun defaultShutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        }
    }
}
