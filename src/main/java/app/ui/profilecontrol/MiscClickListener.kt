package app.ui.profilecontrol

import android.view.View
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent
import com.privobex.app.ui.common.ExpandableView
import com.privobex.app.ui.main_activity.views.fluid.alerts.FluidAlertsListView
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcMuteButton
import app.alerts.handlers.AlertsRepository
import app.radar.connection.MultiActionTask
import app.settings.SettingsStore
import com.privobex.app.ui.views.asViewSequence

/**
 * Branches cast this.view (not the clicked view) to a different type per mode; a mismatch throws
 * ClassCastException.
 */
class MiscClickListener(private val view: View?, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {

            // mode 0 blocks all preferences on every profile row.
            0 -> with(this.view as ProfilesSettingsView) {
                container.asViewSequence()
                    .filter(BlockProfileViewFilter())
                    .forEach {
                        (it as ProfileControlItemView).also { itemView ->
                            itemView.profileDef.blockAllPreferences(
                                SettingsStore.instance,
                                itemView.groupDef
                            )
                            itemView.refreshStatus()
                        }
                    }
            }
            1 -> with(this.view as FluidAlertsListView) {
                val controller = activity.viewModel.expandStateController
                // Queued through post, so the task runs later on the UI thread, not inside this
                // click.
                post(MultiActionTask(controller, 4))
            }
            2 -> with(this.view as FluidBcMuteButton) {
                // Mutes only the first unmuted alert; does nothing when none exist.
                AlertsRepository.getAlerts().firstOrNull { !it.isMuted }?.also {
                    SetOneMutingStatusEvent(it.id, true).submit()
                }
            }
            else      ->

                with(this.view as ExpandableView) {
                    // Any mode other than 0 to 2 reloads an ExpandableView.
                    reload()
                }
        }
    }
}
