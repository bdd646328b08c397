/*
 * Holds crash-report settings as read-only constructor properties, each with a default. By default
 * a report is sent up to five times, is JSON and compressed, and has the default report fields.
 * Logcat is read with "-t 100 -v time", which dumps the last 100 lines with timestamps and then
 * exits. The retry policy and the attachment URI parser are given as classes rather than
 * instances. The plugin configurations sit in a list that findPlugin in this package scans in
 * order, so the order of that list decides which entry wins a lookup.
 */
package app.crash.config

import java.io.Serializable
import org.acra.ReportField
import org.acra.data.StringFormat
import org.acra.file.Directory
import plugins.DefaultPluginLoader
import plugins.PluginLoader
import reports.DefaultReportFields
import uri.DefaultUriParser
import uri.UriParser

/**
 * Core crash-report configuration; it also acts as an always-enabled plugin configuration.
 */
class CoreConfig
(
    val reportUrl: String? = null,

    val sendInDebugMode: Boolean = false,

    val additionalDropBoxTags: List<String> = emptyList(),

    val maxSendAttempts: Int = 5,

    val logcatArguments: List<String> = listOf("-t", "100", "-v", "time"),

    val reportContent: List<ReportField> = DefaultReportFields.defaultFields.toList(),

    val includeDeviceInfo: Boolean = true,

    val deleteSentReports: Boolean = false,

    val additionalSharedPreferences: List<String> = emptyList(),

    // Accepted for call compatibility but not stored
    ignoredFlag: Boolean = true,

    val includeSettings: Boolean = false,

    val reportSilently: Boolean = true,

    val excludeMatchingSharedPreferencesKeys: List<String> = emptyList(),

    val excludeMatchingSettingsKeys: List<String> = emptyList(),

    val senderFactoryClass: Class<*>? = null,

    val applicationLogFile: String = "",

    val applicationLogFileLines: Int = 100,

    val applicationLogFileDir: Directory = Directory.FILES_LEGACY,

    val retryPolicyClass: Class<out RetryPolicy> = DefaultRetryPolicy::class.java,

    val useRetryPolicy: Boolean = false,

    val attachmentUris: List<String> = emptyList(),

    val attachmentUriProvider: Class<out UriParser> = DefaultUriParser::class.java,

    val reportTitle: String? = null,

    val reportBody: String? = null,

    val reportFormat: StringFormat = StringFormat.JSON,

    val compressReports: Boolean = true,

    val pluginLoader: PluginLoader = DefaultPluginLoader(),
    val pluginConfigurations: List<ConfigPlugin> = emptyList()
) : Serializable, ConfigPlugin {
    // No field is read here, so the configuration reports itself enabled even when reportUrl is
    // null or useRetryPolicy is false.
    override fun isEnabled() = true
}
