package status

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.privobex.app.R

/**
 * Action-card page listing the GPS, crowd-sourced, aircraft and Bluetooth status rows, with a back
 * button that closes the card. Each row refreshes itself from its own events.
 */
class ServiceStatusPanel(context: Context, attrs: AttributeSet?) : LinearLayoutCompat(context, attrs) {
    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_action_card_service_status__fluid, this)
    }
}
