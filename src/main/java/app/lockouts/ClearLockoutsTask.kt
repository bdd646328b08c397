package app.lockouts

import android.view.View
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.top.FluidBcVoiceCommandButtonView

/**
 * Tasks keyed by kind. 6 = voice-command button: shown only while voice control is enabled and its
 * button is switched on.
 */
class ClearLockoutsTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            6 -> {
                val view = target as FluidBcVoiceCommandButtonView
                view.visibility = if (AppSettings.voice.enable.value && AppSettings.voice.showButton.value) View.VISIBLE else View.GONE
            }
            else -> throw IllegalArgumentException("Unknown task $kind")
        }
    }
}
