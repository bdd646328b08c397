package app.crashreport2

import app.reporting.CrashReporter
import status2.AppInstance

class CrashlyticsReporter() : ErrorReporter2 {
    override fun initialize() {
        // Each lookup throws NullPointerException if the component is absent. A failure on the
        // first key stops the second from being set.
        AppInstance.current().getComponent(
            CrashReporter::class.java
        )?.setCustomKey("debug", "false")
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        AppInstance.current().getComponent(
            CrashReporter::class.java
        )?.setCustomKey("version_name", "3.0.1 (update 7)")
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
    }

    override fun reportWithData(data: Map<String, String>, ex: Exception) {
        val reporter = AppInstance.current().getComponent(CrashReporter::class.java)
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        for ((key, value) in data) {
            reporter.setCustomKey(key, value)
        }
        reporter.recordException(ex)
        // Keys are overwritten with empty strings rather than removed, so later reports still
        // carry them, empty.
        for (key in data.keys) {
            reporter.setCustomKey(key, "")
        }
    }

    override fun logException(ex: Throwable) {
        val reporter = AppInstance.current().getComponent(CrashReporter::class.java)
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        reporter.recordException(ex)
    }
}
