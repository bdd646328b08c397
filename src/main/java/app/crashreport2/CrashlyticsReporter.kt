/*
 * Sends errors to Firebase Crashlytics through the ErrorReporter interface. Each method fetches
 * the Crashlytics instance anew and throws NullPointerException if it is absent.
 */
package app.crashreport2

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsReporter() : ErrorReporter {
    /**
     * Attaches two fixed custom keys to later reports, checking the instance separately for each.
     */
    override fun initialize() {
        FirebaseCrashlytics.getInstance()?.setCustomKey("debug", "false")
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        FirebaseCrashlytics.getInstance()?.setCustomKey("version_name", "3.0.1 (update 7)")
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
    }

    override fun reportWithData(data: Map<String, String>, ex: Exception) {
        val reporter = FirebaseCrashlytics.getInstance()
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        for ((key, value) in data) {
            reporter.setCustomKey(key, value)
        }
        reporter.recordException(ex)
        // Blanks each key after recording so its value does not stay on later reports; the keys
        // remain set, with empty values.
        for (key in data.keys) {
            reporter.setCustomKey(key, "")
        }
    }

    override fun logException(ex: Throwable) {
        val reporter = FirebaseCrashlytics.getInstance()
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        reporter.recordException(ex)
    }
}
