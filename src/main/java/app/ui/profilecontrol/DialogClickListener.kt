/*
 * Dispatches clicks by mode. Mode 0 blocks one preference on a profile row and refreshes it, and 1
 * cancels the scanner dialog if it exists. Any other mode submits a report confirmation for an
 * alert.
 */
package app.ui.profilecontrol

import android.view.View
import app.alert.ui.AlertItemView
import app.quamemex.ui.QuamemexScannerDialog
import com.privobex.app.events.types.sabre.ConfirmSabreReportRequestEvent
import app.settings.SettingsStore

class DialogClickListener(private val target: Any?, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {

            0 -> with(target as ProfileControlItemView2) {
                profileDef.blockPreference(SettingsStore.getInstance(), valueDef)
                updateStatusView()
            }

            1 -> with(target as QuamemexScannerDialog) {
                dialog?.cancel()
            }

            else      ->

                with(target as AlertItemView) {
                    // Nothing is submitted when the alert or its token is null.
                    alert?.sabreToken?.also {
                        ConfirmSabreReportRequestEvent(it).submit()
                    }
                }
        }
    }
}
