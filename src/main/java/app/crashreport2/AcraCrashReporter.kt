package app.crashreport2

import app.accessibility.AccessibilityCrashHook
import org.acra.ACRA
import org.acra.config.CoreConfigurationBuilder
import org.acra.config.HttpSenderConfigurationBuilder
import app.support.AppConstants
import com.privobex.app.PrivoBexApplication
import org.acra.data.StringFormat
import org.acra.sender.HttpSender

/**
 * Construction does all the setup: the init block builds the config and calls ACRA.init, so
 * creating an instance is enough.
 */
class AcraCrashReporter(app: PrivoBexApplication) : ErrorReporter {
    /**
     * Deliberately empty, because all setup already ran in the init block.
     */
    override fun initialize() {
    }

    override fun reportWithData(data: Map<String, String>, ex: Exception) {
        val reporter = ACRA.errorReporter
        for ((key, value) in data) {
            reporter.putCustomData(key, value)
        }
        reporter.handleSilentException(ex)
        // Removes every key set above, so the data is attached only to this one report. A key that
        // existed before this call is removed too, not restored.
        for (key in data.keys) {
            reporter.removeCustomData(key)
        }
    }

    override fun logException(ex: Throwable) {
        val reporter = ACRA.errorReporter
        reporter.handleException(ex)
    }

    init {
        val acraBuilder = CoreConfigurationBuilder()
        acraBuilder.buildConfigClass = AccessibilityCrashHook::class.java
        acraBuilder.reportFormat = StringFormat.JSON
        // Logcat filter: the last 500 lines, with the PrivoBex tag at debug and up and every
        // other tag at warning and up.
        acraBuilder.logcatArguments = listOf("-t", "500", "PrivoBex:D", "*:W")
        val httpBuilder = HttpSenderConfigurationBuilder()
        httpBuilder.uri = "https://crash-reports.example/report"
        httpBuilder.basicAuthLogin = AppConstants.unusedTextD
        httpBuilder.basicAuthPassword = AppConstants.unusedTextE
        httpBuilder.httpMethod = HttpSender.Method.POST
        httpBuilder.enabled = true
        // Throws IllegalStateException when uri is null. The uri is assigned just above, so this
        // always passes here.
        check(httpBuilder.uri != null) { "uri must be assigned." }
        // Unset values fall back to the sender configuration's defaults.
        val httpConfig = httpBuilder.build()
        // This is the only HTTP sender, so every report goes to this one endpoint.
        acraBuilder.pluginConfigurations = listOf(httpConfig)
        ACRA.init(app, acraBuilder.build(), true)
    }
}
