package stopbutton

import android.view.View
import com.privobex.app.events.types.state.StopServiceRequestEvent

/**
 * Stop button of the bottom card: asks the worker service to stop.
 */
class StopButtonClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        StopServiceRequestEvent().submit()
    }
}
