/*
 * Shows one profile as a preference titled from the profile, and lets a long press reorder it
 * among its siblings. The order lives in the parent's profilesIds list, which is read and written
 * through the activity's settingsEv store. The long press finds this profile's index in that list
 * and offers Move up and/or Move down. It hands the choice to MoveProfileClickListener, which
 * swaps ids and forces a redraw.
 */
package app.settings.groups2

import android.app.AlertDialog
import androidx.preference.Preference
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.prefs.PreferenceClickAdapter
import app.settings.screens.SettingsFragment
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.profiles.SGOneProfile
import com.privobex.app.settings.helpers.UpgradedPrefs

class ProfileSettingsGroup(val profile: SGOneProfile) : SettingWidget {

    /**
     * Swaps the id at position with the one after it, so [4, 7, 9] with position 0 becomes [7, 4,
     * 9]. position must be below the last index, or the access at position + 1 fails.
     */
    fun moveProfile(ev: SettingsStore, position: Int) {
        val cache = profile.parent.profilesIds.getValue(ev).toMutableList()
        val profileId = cache[position] as Int
        cache[position] = cache[position + 1]
        cache[position + 1] = profileId
        profile.parent.profilesIds.putValue(ev, cache)
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        val pref = UpgradedPrefs.Preference(activity)
        pref.key = profile.key
        pref.isPersistent = false
        return listOf(pref)
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        super.onDisplayPreferenceDialog(screen, acc, preference)
        return false
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, list: List<Preference>) {
        val prefs = list[0] as UpgradedPrefs.Preference
        prefs.title = profile.getTitle(acc)
        prefs.onPreferenceClickListener = PreferenceClickAdapter(activity, this)
        prefs.longClickAction = {
            val profiles = profile.parent.profilesIds.getValue(activity.settingsEv)
            var pos = profiles.indexOf(profile.profileId)
            if (pos >= 0) {
                // A profile whose id is missing from the list gets no dialog. At index 0 only Move
                // down is offered, at the last index only Move up, and a lone profile gets an
                // empty item list.
                val canMoveUp = pos > 0
                val canMoveDown = pos < profiles.size - 1
                AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setItems(listOfNotNull(
                        "Move up".takeIf { canMoveUp },
                        "Move down".takeIf { canMoveDown }
                    ).toTypedArray(), MoveProfileClickListener(this, activity, pos, canMoveUp))
                    .show()
            }
        }
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val prefs = screen.findPreference<Preference>(profile.key) ?: return
        // Only the title is refreshed here.
        prefs.title = profile.getTitle(acc)
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) =
        super.shutdown(acc, screen)
}
