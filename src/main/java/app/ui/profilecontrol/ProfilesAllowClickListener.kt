package app.ui.profilecontrol

import android.view.View
import app.settings.SettingsStore
import com.privobex.app.ui.v1_activity.connection.V1ConnectionButtonForgetView
import com.privobex.app.ui.views.asViewSequence

/**
 * The onClick parameter shadows the field; this.view is the constructor's view, not the clicked
 * one.
 */
class ProfilesAllowClickListener(private val view: View?, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {

            // mode 0 allows all preferences on every profile row; any other mode forgets the V1
            // connection.
            0 -> with(this.view as ProfilesSettingsView) {
                container.asViewSequence()
                    .filter(AllowProfileViewFilter())
                    .forEach {
                        (it as ProfileControlItemView).also { itemView ->
                            itemView.profileDef.allowAllPreferences(
                                SettingsStore.getInstance(),
                                itemView.groupDef
                            )
                            // Each row refreshes itself so its buttons match the new state.
                            itemView.refreshStatus()
                        }
                    }
            }
            else      ->

                V1ConnectionButtonForgetView.forgetConnection(this.view as V1ConnectionButtonForgetView)
        }
    }
}
