package com.privobex.app.settings.definitions.display.map.overlays

import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.children
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.helpers.UpgradedPrefs.SwitchPreference
import app.settings.SettingsAccessor

class SVCombineOverlays(parent: SGOverlays) : BaseSVSwitch<SGOverlays>(parent) {
    override val name get() = "combine"
    override val legacyKeys get() = listOf("allowMultipleMapOverlays")
    override val defaultValue get() = true
    override fun getTitle(acc: SettingsAccessor) = "Allow combining overlays"
    override val summary get() = "Enabling this allows displaying multiple map overlays at a time"

    private fun updateScreen(acc: SettingsAccessor, pref: Preference) {
        if (pref is PreferenceGroup) {
            pref.children.forEach { updateScreen(acc, it) }
        } else if (pref is SwitchPreference) {
            pref.restoreFromStore(acc)
        }
    }

    /**
     * Turning combining off keeps only the first enabled overlay in allOverlays order. For
     * example, with weather and traffic on, weather stays on and traffic goes off.
     */
    override fun onChange(activity: SettingsActivity, pref: Preference, newPrefValue: Boolean) {
        //if user combines overlays, we don't need to do anything.
        if (newPrefValue) return

        //combine is off, so only the first one that is on should be on.
        parent.allOverlays.filter { it.getValue(activity.settingsEv) }.drop(1).forEach {
            it.putValue(activity.settingsEv, false)
        }
        //refresh preference view, because the value of one could have changed above.
        val screen = activity.lastShownFragment!!.preferenceScreen
        // Walks every group's children, so each overlay switched off above shows its new state.
        updateScreen(activity.settingsEv, screen)
    }
}
