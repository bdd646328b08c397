/*
 * Base for each map overlay switch: when combining overlays is off, turning one overlay on
 * switches every other overlay off. onChange first applies that rule through processValueChange,
 * then walks the last shown fragment's preference screen recursively so each SwitchPreference
 * reloads its value from the store.
 */
package com.privobex.app.settings.definitions.display.map.overlays

import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.children
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.helpers.UpgradedPrefs.SwitchPreference
import app.settings.SettingsAccessor
import app.settings.SettingsStore

abstract class BaseSVOverlay(parent: SGOverlays) : BaseSVSwitch<SGOverlays>(parent) {
    abstract val shortTitle: String

    private fun updateScreen(acc: SettingsAccessor, pref: Preference) {
        if (pref is PreferenceGroup) {
            // children are skipped when the group itself carries this setting's key
            for (p in pref.children.filter { pref.key != key }) updateScreen(acc, p)
        } else if (pref is SwitchPreference) {
            pref.restoreFromStore(acc)
        }
    }

    override fun onChange(activity: SettingsActivity, pref: Preference, newPrefValue: Boolean) {
        processValueChange(newPrefValue, activity.settingsEv)
        //refresh preference view, because the value of one could have changed above.
        val screen = activity.lastShownFragment!!.preferenceScreen
        updateScreen(activity.settingsEv, screen)
    }

    /**
     * Example: with combine off, heat map on and traffic being turned on, heat map is written
     * false and weather, already off, stays untouched; nothing changes when combine is on or this
     * switch is being turned off.
     */
    fun processValueChange(newPrefValue: Boolean, ev: SettingsStore) {
        if (parent.combine.getValue(ev)) return
        if (!newPrefValue) return
        parent.allOverlays.filterNot { it === this }.filter { it.getValue(ev) }.forEach {
            it.putValue(ev, false)
        }
    }
}
