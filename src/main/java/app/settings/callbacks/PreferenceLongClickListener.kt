/*
 * Handles long presses for two kinds of target, chosen by kind. A kind of 0 forwards to a
 * preference's long-click action; any other value treats the target as the EULA screen.
 */
package app.settings.callbacks

import android.view.View
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.UpgradedPrefs.Preference
import com.privobex.app.ui.eula_activity.EulaActivity

class PreferenceLongClickListener(private val target:Any, private val kind:Int) :
    View.OnLongClickListener {
    override fun onLongClick(p0: View?): Boolean {
        when(kind){
            0->{
                val preference=target as Preference
                preference.longClickAction()
            }
            else->{
                // If the target's type does not match its kind, this cast throws.
                val activity=target as EulaActivity
                // Clears the EULA acceptance once the counter has reached 10
                if(activity.pendingResumeCount==10){
                    // Stores an empty acceptance date in the activity's settings store, then calls
                    // updateAcceptanceDate so the screen reflects it.
                    AppSettings.internal.eulaAcceptanceDate.putValue(activity.lazySettingsStore.value,"")
                    activity.updateAcceptanceDate()
                }
            }
        }
        return true
    }
}
