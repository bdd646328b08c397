/*
 * Click handler with two modes chosen by `kind`. Kind 0 casts `target` to ProfileControlView,
 * allows the preference on every profile row in its container and then refreshes each row. Any
 * other kind casts `target` to QuamemexPushButton and starts that button's push flow once, guarded
 * by its inProgress flag.
 */
package app.ui.profilecontrol

import android.view.View
import app.quamemex.ui2.QuamemexPushButton
import app.map.lifecycle.StartAction
import app.settings.SettingsStore
import app.ui.views.asViewSequence

class AllowAllClickListener(val target: View,
                            val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val self = target as ProfileControlView
                self.container.asViewSequence()
                    .filterIsInstance<ProfileControlItemView2>()
                    .forEach {
                        it.profileDef.allowPreference(SettingsStore.getInstance(), it.valueDef)
                        it.updateStatusView()
                    }
            }
            else -> {
                val self = target as QuamemexPushButton
                // The flag is set before the start request is queued, so further clicks do nothing
                // for as long as it stays true.
                if (!self.inProgress) {
                    self.inProgress = true
                    self.activity.runOnUiThread(self::applyStateToDraw)
                    val mgr = self.mgr
                    mgr.runWhenConnected(QuamemexPushButton.PushResultHandler(self), StartAction(mgr))
                }
            }
        }
    }
}
