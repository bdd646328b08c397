/*
 * Toggles the card's muted state through a SetOneMutingStatusEvent; with no bound alert, it
 * requests false.
 */
package app.alert.ui

import android.view.View
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent

class CardClickListener(private val card: AlertMapLabelView) : View.OnClickListener
{
    override fun onClick(view: View?) {
        val mutingEvent = SetOneMutingStatusEvent(card.alertId, !(card.alert?.isMuted ?: true))
        mutingEvent.submit()
    }
}
