/*
 * On a preference tap, builds a fragment from the owner group's screen factory for its method and
 * shows it in the settings activity.
 */
package app.settings.groups2

import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity

class FragmentNavigationListener(
    private val activity: SettingsActivity,
    private val owner: NotificationMethodGroup
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val fragment = owner.screenFactory.newInstance(owner.method)
        activity.setFragment(fragment)
        // Returning true tells the preference library that the click was handled.
        return true
    }
}
