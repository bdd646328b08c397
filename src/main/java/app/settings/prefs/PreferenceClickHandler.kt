/*
 * Handles clicks for two settings entries. In flasher mode it builds a screen-flash request from
 * the flasher group's current speed, color and count, then posts it to the activity's flasher
 * view. In the other mode it opens a titled settings fragment for the alert distances group. The
 * constructor used fixes kind, and onPreferenceClick casts widget back to that constructor's type,
 * so kind and widget must always agree.
 */
package app.settings.prefs

import app.tasks3.DispatchTask
import android.os.Bundle
import androidx.preference.Preference
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.getColorValue
import com.privobex.app.ui.main_activity.views.ScreenFlasherView
import app.settings.api.SettingWidget
import app.settings.groups2.AlertDistancesGroup
import app.settings.screens.TitledSettingsGroup

// Click handler shared by the screen flasher test item (kind 0) and the alert distances drilldown (kind 1).
class PreferenceClickHandler : Preference.OnPreferenceClickListener {
    /**
     * Only the constructors set this: the AlertDistancesGroup constructor sets 1 and the
     * ScreenFlasherSettingsItem constructor sets 0.
     */
    val kind: Int
    val activity: SettingsActivity
    val widget: SettingWidget

    constructor(activity: SettingsActivity, widget: AlertDistancesGroup) {
        kind = 1
        this.activity = activity
        this.widget = widget
    }

    constructor(widget: ScreenFlasherSettingsItem, activity: SettingsActivity) {
        kind = 0
        this.widget = widget
        this.activity = activity
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            0 -> {
                val screenFlasher = (widget as ScreenFlasherSettingsItem).groupDef
                val speed = screenFlasher.speed.value
                val colorValue = screenFlasher.color.value.getColorValue()
                // The speed ordinal picks both timings; for example, ordinal 1 gives a 0.075 flash
                // and a 0.1 pause. Any ordinal above 2 throws.
                val flashDuration = when (speed.ordinal) {
                    0 -> 0.05
                    1 -> 0.075
                    2 -> 0.1
                    else -> throw NoWhenBranchMatchedException()
                }
                val pauseDuration = when (speed.ordinal) {
                    0 -> 0.05
                    1 -> 0.1
                    2 -> 0.2
                    else -> throw NoWhenBranchMatchedException()
                }
                val request = ScreenFlasherView.Request(colorValue, flashDuration, pauseDuration, screenFlasher.count.value)
                // If the layout has no flasher view, the click does nothing visible but still
                // returns true.
                val view = activity.findViewById<ScreenFlasherView>(R.id.screenFlasher)
                if (view != null) {
                    view.hdlr.post(DispatchTask(2, view, request))
                }
                return true
            }
            else -> {
                // This branch ignores both widget and the clicked preference. It always opens
                // distances2, passing its key and a fixed title through the fragment's arguments
                // bundle.
                val definition = AlertDistancesGroup.distances2
                val fragment = TitledSettingsGroup()
                val bundle = Bundle()
                bundle.putString("groupKey", definition.key)
                bundle.putString("title", "Police alerting distances")
                fragment.arguments = bundle
                activity.setFragment(fragment)
                return true
            }
        }
    }
}
