/*
 * Routes preference callbacks to one of two widget kinds. A change event goes to a
 * `SwitchSettingBinder`, and a click opens the sound screen for a `TtsSoundSettingsGroup`. The two
 * constructors take their arguments in opposite orders so they can be told apart.
 */
package app.settings.binding

import androidx.preference.Preference
import com.privobex.app.settings.SettingsActivity
import app.settings.api.SettingWidget
import app.settings.groups2.TtsSoundSettingsGroup
import app.settings.screens.TtsSoundGroup

class SettingsPrefListener : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private val activity: SettingsActivity
    private val widget: SettingWidget

    constructor(activity: SettingsActivity, widget: TtsSoundSettingsGroup) {
        this.activity = activity
        this.widget = widget
    }

    constructor(widget: SwitchSettingBinder, activity: SettingsActivity) {
        this.widget = widget
        this.activity = activity
    }

    /**
     * This cast only succeeds when the listener was built with a `SwitchSettingBinder`; returning
     * true lets the change be kept.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        (widget as SwitchSettingBinder).onChange(activity, preference, newValue as Boolean)
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // This cast only succeeds when the listener was built with a `TtsSoundSettingsGroup`.
        val s = widget as TtsSoundSettingsGroup
        activity.setFragment(TtsSoundGroup.Factory.newInstance(s.sound))
        return true
    }

}
