package app.crashreport2

import app.accessibility.AccessibilityCrashHook
import org.acra.ACRA
import app.crash.config.AcraConfigBuilder
import app.crash.config.HttpSenderConfigBuilder
import app.support.AppConstants
import com.privobex.app.PrivoBexApplication
import app.crash.config.h_2
import kotlin.jvm.internal.DefaultConstructorMarker
import org.acra.data.StringFormat
import org.acra.sender.HttpSender

/**
 * Construction does all the setup: the init block builds the config and calls ACRA.init, so
 * creating an instance is enough.
 */
class AcraCrashReporter(app: PrivoBexApplication) : ErrorReporter2 {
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
        val acraBuilder = AcraConfigBuilder()
        acraBuilder.buildConfigClass = AccessibilityCrashHook::class.java
        acraBuilder.reportFormat = StringFormat.JSON
        // Logcat filter: the last 500 lines, with the PrivoBex tag at debug and up and every
        // other tag at warning and up.
        acraBuilder.logcatArguments = listOf("-t", "500", "PrivoBex:D", "*:W")
        val httpBuilder = HttpSenderConfigBuilder()
        httpBuilder.uri = "https://crash-reports.example/report"
        httpBuilder.login = AppConstants.unusedTextD
        httpBuilder.password = AppConstants.unusedTextE
        httpBuilder.httpMethod = HttpSender.Method.POST
        httpBuilder.enabled = true
        // Throws IllegalStateException when uri is null. The uri is assigned just above, so this
        // always passes here.
        check(httpBuilder.uri != null) { "uri must be assigned." }
        // The sender configuration is created through its default-arguments constructor,
        // unset values fall back to the defaults selected by the bit flags.
        val httpConfig = h_2::class.java.getConstructor(
            Boolean::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            HttpSender.Method::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Class::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            List::class.java,
            Map::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        ).newInstance(
            httpBuilder.enabled ?: false,
            httpBuilder.uri,
            httpBuilder.login,
            httpBuilder.password,
            httpBuilder.httpMethod,
            httpBuilder.connectionTimeout ?: 0,
            httpBuilder.socketTimeout ?: 0,
            httpBuilder.dropReportsOnTimeout ?: false,
            httpBuilder.keyStoreFactoryClass,
            httpBuilder.certificatePath,
            httpBuilder.resCertificate,
            httpBuilder.certificateType,
            httpBuilder.compress ?: false,
            httpBuilder.tlsProtocols,
            httpBuilder.httpHeaders,
            httpBuilder._defaultsBitFlags,
            null
        )
        // This is the only HTTP sender, so every report goes to this one endpoint.
        acraBuilder.httpSenderConfigs = listOf(httpConfig)
        ACRA.init(app, acraBuilder.build(), true)
    }
}
