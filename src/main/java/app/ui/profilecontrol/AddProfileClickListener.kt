/*
 * On click, runs addAllPreferences for one profile row's group against the shared SettingsStore,
 * then redraws that row's counts.
 */
package app.ui.profilecontrol

import android.view.View
import app.settings.SettingsStore

class AddProfileClickListener(private val profileView: ProfileControlItemView) :
    View.OnClickListener {

    override fun onClick(view: View) {
        profileView.also {
            it.profileDef.addAllPreferences(SettingsStore.getInstance(), it.groupDef)
            it.refreshStatus()
        }
    }
}
