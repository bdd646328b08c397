/*
 * One listener class serves five unrelated callers. The branch for each `kind` casts `target` to
 * the type that branch expects, so a mismatched pair throws ClassCastException on click. Kinds 0
 * to 3 store a preference for a profile row, go back in MainActivity, close an alert's report, or
 * activate a profile with a toast. Any other kind cancels the dialog of a ConfirmDialogFragment.
 */
package app.ui.profilecontrol

import app.alert.ui.AlertItemView
import android.content.Context
import android.view.View
import android.widget.Toast
import com.privobex.app.events.types.sabre.CloseSabreReportRequestEvent
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcProfileButtonView
import dialogs.ConfirmDialogFragment
import app.settings.SettingsStore

// Shared click listener; `kind` selects which caller's action runs on `target`.
class ProfileControlClickListener(val target: Any,
                                  val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val self = target as ProfileControlItemView2
                self.profileDef.addPreference(SettingsStore.getInstance(), self.valueDef)
                // Refreshing the row makes its status text and buttons match the value just
                // stored.
                self.updateStatusView()
            }
            1 -> {
                val context = target as Context
                (context as MainActivity).onBackPressed()
            }
            2 -> {
                val self = target as AlertItemView
                // No event is submitted when the alert or its token is null.
                self.alert?.sabreToken?.let { token ->
                    CloseSabreReportRequestEvent(token).submit()
                }
            }
            3 -> {
                val self = target as FluidBcProfileButtonView
                SettingsStore.getInstance().activateProfile(self.profileId)
                Toast.makeText(self.activity, "Successfully loaded settings pack " + self.sg?.profileName?.value, Toast.LENGTH_SHORT).show()
            }
            else -> {
                val self = target as ConfirmDialogFragment
                self.dialog!!.cancel()
            }
        }
    }
}
