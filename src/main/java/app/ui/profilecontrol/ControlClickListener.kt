/*
 * Handles clicks for two kinds of view, picked by mode. Mode 0 runs blockAllPreferences on a
 * profile row, and any other mode changes a map button's overlay under a monitored lock. That lock
 * path pushes the button's layer state onto a held-lock list and checks lock ordering. It then
 * synchronizes on that state and pops it again in finally.
 */
package app.ui.profilecontrol

import android.os.SystemClock
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.privobex.app.settings.definitions.AppSettings
import app.settings.SettingsStore
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcMapOverlayButtonView

class ControlClickListener(
    private val layout: ConstraintLayout,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {

            0 -> with(layout as ProfileControlItemView) {
                profileDef.blockAllPreferences(SettingsStore.getInstance(), groupDef)
                refreshStatus()
            }
            else -> {
                val button = layout as FluidBcMapOverlayButtonView
                val entry = button.layerState

                val list = LockRegistry.heldLocks.get()!!

                // Check lock ordering against the innermost lock currently held by this thread
                list.lastOrNull()?.let {
                    // This is skipped when the same entry is already innermost, so re-entering one
                    // lock is not reported as an ordering problem.
                    if (it !== entry) {
                        LockLogger.checkOrder(it.registry, entry.registry)
                    }
                }

                list += entry
                // The time is taken before synchronized, so it counts the wait for the monitor as
                // well as the overlay work.
                val start = SystemClock.elapsedRealtime()
                try {
                    synchronized(entry) {
                        // With combine on, only this overlay is toggled; with it off, the other
                        // overlays are cleared instead.
                        if (AppSettings.display.map.overlays.combine.value) {
                            button.toggleOverlay()
                        } else {
                            button.clearOtherOverlays()
                        }
                    }
                } finally {
                    // Milliseconds to seconds, e.g. 450 ms gives 0.45; warned only above
                    // 0.3.
                    val duration = (SystemClock.elapsedRealtime() - start).toDouble() / 1e3
                    list.removeLast()
                    if (duration > 0.3)
                        LockLogger.slowLock(
                            entry, String.format("Lock %s took %.3fs to execute", LockNames.describe(entry.registry.owner), duration)
                        )
                }
            }
        }
    }
}
