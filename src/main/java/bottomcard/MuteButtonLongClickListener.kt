/*
 * Answers a long press on the mute button by submitting an event that sets muting on for
 * everything.
 */
package bottomcard

import android.view.View
import com.privobex.app.events.types.muting.SetAllMutingStatusEvent
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcMuteButton

class MuteButtonLongClickListener(
    val muteButton: FluidBcMuteButton,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        SetAllMutingStatusEvent(true).submit()
        // Returning true consumes the long press.
        return true
    }
}
