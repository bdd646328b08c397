package app.support

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import app.accessibility.AppAccess
import com.privobex.app.settings.SettingsActivity
import kotlin.reflect.KClass

object AppUtils {
    /**
     * All messages share this one log tag; the caller's tag is prefixed to the message text.
     */
    private const val LOG_TAG = "RoadWatch"

    fun copyToClipboard(context: SettingsActivity, text: String) {
        // Nullable casts: if a service is unavailable that step is skipped, not failed.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        val clip = ClipData.newPlainText(text, text)

        clipboard?.setPrimaryClip(clip)

        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(50)
        }

        Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show()
    }

    /**
     * Log an error message with an identifying [tag].
     */
    fun logError(tag: Any?, message: String) {
        Log.e(LOG_TAG, "${tagOf(tag)}: $message")
    }

    /**
     * Log an error message and exception with an identifying [tag].
     */
    fun logErrorWithCause(tag: Any?, message: String, throwable: Throwable) {
        Log.e(LOG_TAG, "${tagOf(tag)}: $message", throwable)
    }

    /**
     * Log an informational message with an identifying [tag].
     */
    fun logInfo(tag: Any?, message: String) {
        Log.i(LOG_TAG, "${tagOf(tag)}: $message")
    }

    /**
     * Log a warning message with an identifying [tag].
     */
    fun logWarning(tag: Any?, message: String) {
        Log.w(LOG_TAG, "${tagOf(tag)}: $message")
    }

    /**
     * Log a "what a terrible failure" message with an identifying [tag].
     */
    fun logWtf(tag: String?, message: String) {
        Log.wtf(LOG_TAG, "${tagOf(tag)}: $message")
    }


    /**
     * Convert [tag] into a printable string for logging.
     */
    fun tagOf(tag: Any?): String? = when (tag) {
        // Non-string tags log their class's simple name; a class without one gives null, printed
        // as "null".
        null -> "NOTAG"
        is String -> tag
        is KClass<*> -> tag.simpleName
        else -> tagOf(tag::class)
    }

    /**
     * Shows [text] as a toast on the main thread.
     */
    fun showToastOnMain(text: String) {
        // Posting to the main looper lets any thread call this; AppAccess.appContext supplies the
        // context, so no activity is needed.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(AppAccess.appContext, text, Toast.LENGTH_SHORT).show()
        }
    }

    fun showPermissionDialog(context: Context, instructions: String) {
        // The dialog shows immediately, so context must be able to host a window, such as an
        // Activity.
        AlertDialog.Builder(context).apply {
            setTitle("Missing permission")
            setMessage(instructions)
            setCancelable(true)
            // Opens this app's page in system settings, where the permission can be granted.
            setPositiveButton("Go to settings") { _, _ ->
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
            }
            // Ignore only dismisses the dialog.
            setNeutralButton("Ignore") { _, _ -> }
            show()
        }
    }
}
