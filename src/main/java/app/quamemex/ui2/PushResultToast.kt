/*
 * Runnable that shows a short toast for a push outcome, adding the error text only on failure;
 * QuamemexPushButton posts it to the UI thread.
 */
package app.quamemex.ui2

import android.widget.Toast

class PushResultToast(
    private val success: Boolean,
    private val button: QuamemexPushButton,
    private val error: String,
) : Runnable {

    override fun run() {
        if (success) {
            Toast.makeText(button.activity, "Successfully pushed settings", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(button.activity, "Failed to push settings: $error", Toast.LENGTH_SHORT).show()
        }
    }
}
