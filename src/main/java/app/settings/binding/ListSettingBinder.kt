/*
 * Binds one list-valued setting definition to a single list preference through a create, setup,
 * update and dialog-display lifecycle. create builds the preference with the definition's key and
 * default value. setup fills its choices from the definition's options and installs summary,
 * change and long-press handlers. update reapplies title and visibility to the preference found by
 * key on a screen, and onDisplayPreferenceDialog swaps the stock list dialog for a custom one.
 */
package app.settings.binding

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.common.BaseSVTone
import app.settings.dialogs.ListPrefDialog
import app.settings.dialogs.ValueDefDialog
import com.privobex.app.settings.helpers.UpgradedPrefs
import app.settings.screens.SettingsFragment

class ListSettingBinder(
  val valueDef: BaseSVTone<*>,
) : SettingWidget {
  override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
    val pref = UpgradedPrefs.ListPreference(activity).apply {
      key = valueDef.key
      isIconSpaceReserved = false
      setDefaultValue(valueDef.defaultPrefValue)
    }
    return listOf(pref)
  }

  override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
    // Only index 0 is read and cast, so prefs must be the list returned by create.
    val lp = (prefs[0] as UpgradedPrefs.ListPreference).apply {
      // Entries and entryValues come from the same options list in the same order, so the title at
      // index i belongs to the key at index i and the stored value is an option key.
      entries = valueDef.options.map { it.title }.toTypedArray()
      entryValues = valueDef.options.map { it.key }.toTypedArray()
      // The summary provider gets this binder as owner and looks the current value up in the
      // definition's options.
      summaryProvider = PrefCallbacks(this@ListSettingBinder)
      onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
        activity.onPreferenceChange(preference, newValue)
      }
      // Long press opens the per-profile value dialog when the setting supports profiles
      longClickAction = {
        if (valueDef.supportsProfile) {
          ValueDefDialog(activity, valueDef).show()
        }
      }
    }
    // Ending setup with updatePref sets title and visibility before any later update call.
    updatePref(lp, acc)
  }

  override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
    screen.findPreference<ListPreference>(valueDef.key)?.run {
      updatePref(this, acc)
    }
  }

  fun updatePref(pref: ListPreference, acc: SettingsAccessor) {
    val title = valueDef.getTitle(acc)
    pref.title = title
    pref.dialogTitle = title
    pref.isVisible = valueDef.getIsVisible(acc)
  }

  override fun onDisplayPreferenceDialog(
    screen: SettingsFragment,
    acc: SettingsAccessor,
    pref: Preference
  ): Boolean {
    // Any other key returns false, leaving that preference to other handling.
    val key = pref.key.takeIf { it == valueDef.key } ?: return false
    // The accessor is cast to SettingsStore, so any other accessor implementation throws
    // ClassCastException here.
    ListPrefDialog(valueDef, acc as SettingsStore).apply {
      arguments = Bundle(1).apply {
        putString("key", key)
      }
      setTargetFragment(screen, 0)
      show(screen.parentFragmentManager, "androidx.preference.PreferenceFragment.DIALOG")
    }
    return true
  }
}
