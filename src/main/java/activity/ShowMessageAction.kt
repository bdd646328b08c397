package activity

import android.app.Activity
import android.widget.Toast

/**
 * Shows [text] over [activity]; posted to the UI thread. Kind 0 is a long toast.
 */
class ShowMessageAction(private val kind: Int, private val activity: Activity, private val text: String) : Runnable {
    override fun run() {
        when (kind) {
            0 -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        }
    }
}
