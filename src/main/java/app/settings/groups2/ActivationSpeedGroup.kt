/*
 * Presents one activation-speed group definition as a single non-persisted preference row on the
 * settings screen. create builds the row under the given key. setup fills in its title, summary,
 * visibility and click and long-click actions. update later finds the row again by that same key
 * to refresh visibility and summary, so the key must stay unique on the screen and unchanged
 * between create and update.
 */
package app.settings.groups2

import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.binders.PreferenceActionListener
import app.settings.callbacks.ActivationSpeedSummary
import app.settings.dialogs.GroupDefDialog
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.helpers.UpgradedPrefs

/**
 * Shows one non-persisted preference under the given key. A click opens an ActivationSpeedScreen
 * for this group, and a long click may open its profile dialog.
 */
@Suppress(names = ["ComplexMethod", "LongMethod"])
class ActivationSpeedGroup(
    key: String,
    groupDef: SGActivationSpeed,
    screenTitleHint: String,
) : SettingWidget {

    private val key: String = key
    /**
     * Public, unlike the key, so code holding this widget can read the title hint and the group
     * definition.
     */
    val screenTitle: String = screenTitleHint
    val group: SGActivationSpeed = groupDef

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity).apply {
            setKey(this@ActivationSpeedGroup.key)
            isPersistent = false
        }
        return listOf(pref)
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        // Assumes prefs is the list returned by create: the first item must be an
        // UpgradedPrefs.Preference, or the cast throws.
        val pref = prefs.first() as UpgradedPrefs.Preference

        pref.title = group.getTitle(acc)
        pref.summary = ActivationSpeedSummary(acc, group).summary()
        pref.isVisible = group.getIsVisible(acc)

        // Opens the ActivationSpeedScreen of this group, titled with the hint passed in.
        pref.onPreferenceClickListener = PreferenceActionListener(0, activity, this)

        // The long click does something only when the group supports profiles; otherwise it does
        // nothing.
        pref.longClickAction = {
            if (group.supportsProfile)
                GroupDefDialog(activity, group).show()
        }
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        pref: Preference
    ): Boolean {
        return super.onDisplayPreferenceDialog(screen, acc, pref)
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        // If the row is not on this screen, nothing is refreshed.
        val pref = screen.findPreference<Preference>(key) ?: return
        pref.isVisible = group.getIsVisible(acc)
        pref.summary = ActivationSpeedSummary(acc, group).summary()
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        super.shutdown(acc, screen)
    }
}
