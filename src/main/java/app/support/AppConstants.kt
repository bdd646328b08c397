/*
 * Holds app-wide string constants: intent action and extra names built by prefixing a fixed
 * package namespace, help page addresses derived from one base address, a default dimension pair,
 * and several strings obtained from StringResolver when the object is first initialized.
 */
package app.support

object AppConstants {
    /**
     * Joins the fixed package namespace, a dot and postfix.
     */
    fun withAppPackage(postfix: String) = "com.privobex.app.$postfix"

    val pipMuteClickAction = withAppPackage("PIP_MUTE_CLICK")
    val preloadExternalAppAction = withAppPackage("PRELOAD_EXTERNAL_APP")
    val launchExternalAppAction = withAppPackage("LAUNCH_EXTERNAL_APP")
    val sabreHandshakeResponseAction = withAppPackage("SABRE_HANDSHAKE_RESPONSE")
    val sabreRequestResponseAction = withAppPackage("SABRE_REQUEST_RESPONSE")
    val extraPackageName = withAppPackage("EXTRA_PACKAGE_NAME")
    val extraLaunchMode = withAppPackage("EXTRA_LAUNCH_MODE")
    val bookBaseUrl = "https://book.product.example"
    val basicHelpUrl = "$bookBaseUrl/basic/crowdsourced.html"
    val sabrePluginHelpUrl = "$bookBaseUrl/features/crowdsourced/sabre_plugin.html"
    val resolvedSetting: String = StringResolver.resolve("")
    val assetLabsHost: String = StringResolver.resolve("")
    val paymentsApiUrl: String = StringResolver.resolve("")
    val signingSalt: String = StringResolver.resolve("")
    val signatureSecret: String = StringResolver.resolve("")

    /**
     * A Pair whose first value is 120 and second is 60.
     */
    val defaultDimensions = 120 to 60
    val helpTitle: String = StringResolver.resolve("")
    val helpMessage: String = StringResolver.resolve("")
    val unusedTextC: String = StringResolver.resolve("")
    val unusedTextD: String = StringResolver.resolve("")
    val unusedTextE: String = StringResolver.resolve("")
}
