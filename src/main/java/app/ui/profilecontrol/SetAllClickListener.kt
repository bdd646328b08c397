package app.ui.profilecontrol

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status.BaseFluidStatusItemView
import app.settings.SettingsStore
import views.asViewSequence

class SetAllClickListener(val target: ConstraintLayout,
                          val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val self = target as ProfileControlView
                // Same as pressing Set on each row: stores the preference for every profile row,
                // then refreshes that row's status.
                self.container.asViewSequence()
                    .filterIsInstance<ProfileControlItemView2>()
                    .forEach {
                        it.profileDef.addPreference(SettingsStore.getInstance(), it.valueDef)
                        it.updateStatusView()
                    }
            }
            else -> {
                // Every kind other than 0 delegates to the item's own click handling.
                val self = target as BaseFluidStatusItemView
                self.performAction()
            }
        }
    }
}
