package app.settings.binders

import android.app.job.JobParameters
import android.os.Looper
import android.widget.Toast
import android.app.job.JobService
import android.content.Context
import com.privobex.app.HwrAccessibilityService
import org.acra.ACRA
import app.settings.SettingsStore

class DeferredAction(
    private val kind: Int,
    private val target: Any,
    private val argument: Any,
) : Runnable {
    override fun run() {
        // kind decides how target and argument are cast. Any kind other than 0 to 2 treats target
        // as the Context to toast in. A type mismatch throws ClassCastException.
        when (kind) {
            // false means the job is not rescheduled.
            0 -> (target as JobService).jobFinished(argument as JobParameters, false)

            1 -> Toast.makeText(target as HwrAccessibilityService, argument as String, Toast.LENGTH_LONG).show()

            2 -> (target as SettingsStore).notifyChanged(argument as String)

            else -> {
                val message = argument as String

                // This runs on a background thread, which needs its own Looper to show a Toast.
                Looper.prepare()

                val context = target as Context

                try {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                } catch (e: RuntimeException) {
                    ACRA.log.d(ACRA.LOG_TAG, "Could not send crash Toast", e)
                }

                // Blocks this thread so the Toast can be processed. Nothing shown here ever quits
                // the loop.
                Looper.loop()
            }
        }
    }
}
