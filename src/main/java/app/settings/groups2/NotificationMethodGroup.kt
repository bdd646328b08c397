/*
 * Shows one notification method as a single non-persistent preference keyed by the method's key.
 * create builds the preference. setup fills its title, summary and visibility from the method,
 * makes a tap open the method's own fragment, and makes a long press open GroupDefDialog when the
 * method supports profiles. update later finds the preference again by key and refreshes only its
 * visibility and summary.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.GroupScreenFragment
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.helpers.UpgradedPrefs

class NotificationMethodGroup(
    val method: BaseSGNotificationMethod<*>,
    val screenFactory: GroupScreenFragment.ScreenFactory<*>
) : SettingWidget {
    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity)
        pref.key = method.key
        // Because it is not persistent, the preference stores nothing itself, and its text is
        // always set from the method.
        pref.isPersistent = false
        return listOf(pref)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        super.onDisplayPreferenceDialog(screen, acc, preference)
        // The default handling runs, but false is returned whatever it yields.
        return false
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, list: List<Preference>) {
        // This expects exactly the list create returned, so any other list fails on the index or
        // the cast.
        val prefs = list[0] as UpgradedPrefs.Preference
        prefs.title = method.getTitle(acc)
        prefs.summary = method.getSummary(acc)
        prefs.isVisible = method.getIsVisible(acc)
        prefs.onPreferenceClickListener = FragmentNavigationListener(activity, this)
        prefs.longClickAction = {
            if (method.supportsProfile) {
                GroupDefDialog(activity, method).show()
            }
        }
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // If the screen no longer holds a preference with this key, nothing is refreshed.
        val prefs = screen.findPreference<Preference>(method.key) ?: return
        prefs.isVisible = method.getIsVisible(acc)
        prefs.summary = method.getSummary(acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) =
        super.shutdown(acc, screen)
}
