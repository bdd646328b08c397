package app.ui.profilecontrol

import android.view.View
import app.settings.SettingsStore
import com.privobex.app.ui.v1_activity.connection.V1ConnectionButtonScanView
import com.privobex.app.ui.views.asViewSequence

/**
 * The onClick parameter shadows the field; this.view is the constructor's view, not the clicked
 * one.
 */
class ProfilesAddClickListener(private val view: View?, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {

            // mode 0 stores preferences for every profile row; any other mode starts a V1 scan.
            0 -> with(this.view as ProfilesSettingsView) {
                container.asViewSequence()
                    .filter(AddProfileViewFilter())
                    .forEach {
                        (it as ProfileControlItemView).also { itemView ->
                            itemView.profileDef.addAllPreferences(
                                SettingsStore.getInstance(),
                                itemView.groupDef
                            )
                            // Each row refreshes itself so its buttons match the new state.
                            itemView.refreshStatus()
                        }
                    }
            }
            else      ->

                V1ConnectionButtonScanView.onScanClick(this.view as V1ConnectionButtonScanView)
        }
    }
}
