package start

import java.io.File
import java.security.KeyStore
import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import server.StandInServer

/**
 * The host's part of the stand-in server's HTTPS, as a user installs a certificate on a device: this JVM trusts the
 * server's certificate. The JDK, Conscrypt and OkHttp read the trust store when they make their first TLS context,
 * so it is installed before the app runs: by the start command before its run, and for the tests as a run listener
 * (surefire), before the first test.
 */
class HostTrust : RunListener() {
    override fun testRunStarted(description: Description?) = install()

    companion object {
        fun install() {
            val password = "stand-in"
            val store = KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("stand-in-server", StandInServer.certificate.certificate)
            }
            val file = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
            file.outputStream().use { store.store(it, password.toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            System.setProperty("javax.net.ssl.trustStorePassword", password)
        }
    }
}
