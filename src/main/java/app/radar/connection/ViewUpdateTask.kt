/*
 * Runs one deferred view update chosen by kind on a target cast to the matching type. It refreshes
 * a BLE scanner and notifies its callback, refreshes an alert map layer, shows or hides a thanks
 * message from a shared flag, or sets a voice command progress bar from the voice controller's
 * state.
 */
package app.radar.connection

import android.os.SystemClock
import app.bugreport.VoiceController
import app.map.alerts.AlertMapLayer
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.views.fluid.start_screen.FluidStartScreenThanksMessageView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandProgressBarView
import kotlin.math.roundToInt

/**
 * Runnable that performs one of several view updates.
 *
 * kind: 0=BleScanner update and callback notification
 *       1=AlertMapLayer refresh
 *       2=FluidStartScreenThanksMessageView visibility sync
 *       else=VoiceCommandProgressBarView progress update
 */
internal class ViewUpdateTask(
    private val target: Any,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val scanner = target as BleScanner
                scanner.update()
                // The callback is read and invoked while holding the scanner's monitor; update
                // runs before the lock is taken.
                synchronized(scanner) {
                    scanner.callback?.onUpdated(scanner)
                }
            }
            1 -> {
                val layer = target as AlertMapLayer
                layer.refresh()
            }
            2 -> {
                val view = target as FluidStartScreenThanksMessageView
                // 0 and 8 are View.VISIBLE and View.GONE, so a hidden message takes no layout
                // space.
                view.visibility = if (FluidStartScreenThanksMessageView.thanksVisible.value) 0 else 8
            }
            else -> {
                val view = target as VoiceCommandProgressBarView
                when (val s = view.activity.viewModel.voiceController.state) {
                    is VoiceController.VoiceState.Starting,
                    is VoiceController.VoiceState.Listening -> view.setProgress(0)
                    is VoiceController.VoiceState.Pending -> {
                        val delay = AppSettings.voice.delay.value.toDouble()
                        val elapsed = SystemClock.elapsedRealtime()
                        // Share of the delay that has already passed, in percent
                        val percent = ((1.0 - (s.deadline - elapsed) * 0.001 / delay) * 100).roundToInt()
                        // Clamped because a passed deadline gives over 100 and a remaining time
                        // longer than delay gives a negative value.
                        view.setProgress(percent.coerceIn(0..100))
                    }
                    is VoiceController.VoiceState.Idle -> Unit
                }
            }
        }
    }
}
