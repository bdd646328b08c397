package app.lockouts

import android.view.View
import app.lockout.LockoutManager
import app.locks.withLock
import app.weather.overlay.HeatmapLayer
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.top.FluidBcVoiceCommandButtonView

/**
 * Tasks keyed by kind. 6 = voice-command button: shown only while voice control is enabled and its
 * button is switched on.
 */
class ClearLockoutsTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // 3 = lockouts settings: the clear was confirmed, so every lockout and its tiles go.
            3 -> {
                val db = LockoutManager.database()
                LockoutManager().lock.withLock {
                    db.lockoutTileDao().clear()
                    db.lockoutDao().clear()
                }
            }
            6 -> {
                val view = target as FluidBcVoiceCommandButtonView
                view.visibility = if (AppSettings.voice.enable.value && AppSettings.voice.showButton.value) View.VISIBLE else View.GONE
            }
            // 7 = weather radar layer: the opacity setting changed.
            7 -> (target as HeatmapLayer).applyOpacity()
            else -> throw IllegalArgumentException("Unknown task $kind")
        }
    }
}
