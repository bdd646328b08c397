/*
 * Contract for crash reporting backends: setup, reports with attached key data, and plain logging.
 */
package app.crashreport2

interface ErrorReporter {
    fun initialize()

    fun reportWithData(data: Map<String, String>, ex: Exception)

    fun logException(ex: Throwable)
}
