package app.ui.eula

import android.view.View
import com.privobex.app.ui.eula_activity.EulaActivity

class EulaClickListener(
    val activity: EulaActivity
) : View.OnClickListener {
    /**
     * A click only increments the activity's pendingResumeCount.
     */
    override fun onClick(v: View?) {
        activity.pendingResumeCount++
    }
}
