/*
 * Binds a Boolean setting definition to one switch preference through create, setup and update
 * calls. create sets key and default, setup adds the summary, change and long-press handlers, and
 * both setup and update apply title and visibility through updatePref. Visibility and change
 * handling are open methods, so subclasses can alter them without touching the preference wiring.
 */
package app.settings.binding

import androidx.preference.Preference
import androidx.preference.SwitchPreference
import app.settings.SettingsAccessor
import com.privobex.app.settings.SettingsActivity
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.common.BaseSV
import app.settings.dialogs.ValueDefDialog
import com.privobex.app.settings.helpers.UpgradedPrefs
import app.settings.screens.SettingsFragment

open class SwitchSettingBinder(
  val valueDef: BaseSV<*, Boolean, *>,
  val summary: String? = null
) : SettingWidget {
  override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
    val pref = UpgradedPrefs.SwitchPreference(activity).apply {
      key = valueDef.key
      isIconSpaceReserved = false
      setDefaultValue(valueDef.defaultPrefValue)
    }
    return listOf(pref)
  }

  override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
    val sp = (prefs[0] as UpgradedPrefs.SwitchPreference).apply {
      // The this@ qualifier is needed because inside apply a bare summary names the preference's
      // own property and would assign it to itself.
      summary = this@SwitchSettingBinder.summary
      // The listener always returns true, so every new value is accepted and persisted; onChange
      // only reacts to it.
      onPreferenceChangeListener = Preference.OnPreferenceChangeListener { pref, newValue ->
        onChange(activity, pref, newValue as Boolean)
        true
      }
      // Long press opens the per-profile value dialog when the setting supports profiles
      longClickAction = {
        if (valueDef.supportsProfile) {
          ValueDefDialog(activity, valueDef).show()
        }
      }
    }
    updatePref(sp, acc)
  }

  override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
    // If the key is not on this screen, findPreference returns null and nothing is updated.
    screen.findPreference<SwitchPreference>(valueDef.key)?.run {
      updatePref(this, acc)
    }
  }

  fun updatePref(pref: SwitchPreference, acc: SettingsAccessor) {
    pref.title = valueDef.getTitle(acc)
    // Calling the open getIsVisible rather than the definition directly lets subclass overrides
    // apply in both setup and update.
    pref.isVisible = getIsVisible(acc)
  }

  open fun getIsVisible(acc: SettingsAccessor): Boolean = valueDef.getIsVisible(acc)

  open fun onChange(activity: SettingsActivity, pref: Preference, value: Boolean) {
    activity.onPreferenceChange(pref, value)
  }
}
