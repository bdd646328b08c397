package app.settings.prefs

import android.view.View
import app.alerts.VibrationPattern
import com.privobex.app.ui.main_activity.views.fluid.action_card.FluidActionCardView
import kotlinx.coroutines.runBlocking

// Kind 0 plays a vibration pattern and clears the preference's pending flag; any other kind swaps the card's content view.
class ViewUpdateRunnable(val kind: Int, val item: Any, val track: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val sequence = item as VibrationPattern
                val state = track as SgVibrationPreference
                // runBlocking holds this thread until the whole pattern finishes, so pending stays
                // true for that whole time.
                runBlocking { sequence.vibrate() }
                state.pending = false
            }
            else -> {
                val card = item as FluidActionCardView
                val view = track as View
                // Clearing first leaves the new view as the card's only child.
                card.removeAllViews()
                card.addView(view)
            }
        }
    }
}
