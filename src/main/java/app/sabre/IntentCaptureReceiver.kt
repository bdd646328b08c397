/*
 * Captures the broadcast Intent into a shared reference so a polling thread can read it after
 * delivery.
 */
package app.sabre

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.jvm.internal.Ref

class IntentCaptureReceiver(
    private val result: Ref.ObjectRef<Intent?>
) : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        element: Intent?
    ) {
        result.element = element
    }
}
