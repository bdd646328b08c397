/*
 * Checks a remote header for newer camera data and, only when it is newer, downloads the data and
 * replaces a local cache file. The header text is fetched with HttpURLConnection and parsed by
 * ExCamLinkHeader.parseRow. Its date and revision are compared with the cached file's header, and
 * the data file is fetched from its dataUrl with OkHttp. The body goes to a temp file, is passed
 * through ExCamReader.write into a second temp file, and that file is renamed to the cache path.
 * Connection failures become NoInternetException and bad statuses ServerErrorException, while
 * CancellationException passes through.
 */
package app.cameras

import app.accessibility.AppAccess
import app.alerts.PrefFileLocator
import app.support.AppUtils.logErrorWithCause
import com.privobex.app.support.excam.ExCamLinkHeader
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Downloads camera data and (if necessary, and compares updates) caches it
 */
class CameraDataDownloader(
    val url: String
) {
    /**
     * Resolved at construction from a name derived from the URL, so AppAccess.appContext must
     * already be set when this class is created.
     */
    private val cacheFile: File = PrefFileLocator(AppAccess.appContext)
        .fileFor(fileNameForDataConfigUrl(url))

    fun downloadCameraData() {
        val linkUrl = URL(url)
        val upgrader = linkUrl.openConnection() as HttpURLConnection
        upgrader.requestMethod = "GET"
        upgrader.connectTimeout = 20_000
        upgrader.readTimeout = 20_000
        try {
            upgrader.connect()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any failure other than cancellation is logged, then reported to callers only as
            // NoInternetException.
            logErrorWithCause(upgrader, "Connection exception", e)
            throw NoInternetException()
        }

        val header = try {
            // ServerErrorException is not an IOException, so the catch below lets it pass
            // unchanged.
            if (upgrader.responseCode != 200) {
                upgrader.disconnect()
                throw ServerErrorException()
            }
            // The whole header body is read as UTF-8 text before parsing.
            val config = upgrader.inputStream.reader().buffered().use { it.readText() }
            ExCamLinkHeader.parseRow(config)
        } catch (e: IOException) {
            throw NoInternetException()
        }

        if (cacheFile.exists()) {
            val cache = ExCamReader(cacheFile).readHeader()
            // A newer cached date keeps the cache. With equal dates, cache revision 3 against
            // header revision 4 downloads, and revision 4 or more keeps the cache. An older cached
            // date always downloads.
            when {
                cache.date < header.date -> { /* update */ }
                cache.date > header.date -> return
                cache.revision >= header.revision -> return
            }
        }
        // GET request for the data file with a "Connection: close" header
        val requestBuilder = Request.Builder()
        requestBuilder.method("GET", null)
        requestBuilder.header("Connection", "close")
        requestBuilder.url(header.dataUrl)
        val dataRequest = requestBuilder.build()
        // Client with two 20 second timeouts
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.retryOnConnectionFailure(true)
        clientBuilder.readTimeout(Duration.ofSeconds(20).toMillis(), TimeUnit.MILLISECONDS)
        clientBuilder.connectTimeout(Duration.ofSeconds(20).toMillis(), TimeUnit.MILLISECONDS)
        val client = clientBuilder.build()
        val dataResponse = try {
            client.newCall(dataRequest).execute()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            logErrorWithCause(this, "Connection exception", e)
            throw NoInternetException()
        }
        if (dataResponse.code !in 200..299) {
            dataResponse.close()
            throw ServerErrorException()
        }
        val tempDownloadedFile = File.createTempFile("remote_cameras", ".excam")
        // A null body throws, and use closes the input stream after copying.
        dataResponse.body?.byteStream()?.use { input ->
            FileOutputStream(tempDownloadedFile).use { output ->
                input.copyTo(output)
            }
        } ?: throw ServerErrorException()

        val tempResultFile = File.createTempFile("remote_cameras_result", ".excam")
        try {
            ExCamReader.write(tempDownloadedFile, tempResultFile)
        } finally {
            tempDownloadedFile.delete()
        }
        tempResultFile.renameTo(cacheFile)
    }

    /**
     * These extend Throwable directly, so callers catching only Exception will miss them.
     */
    class NoInternetException : Throwable("No internet connection")

    class ServerErrorException : Throwable("Got error response from the server")

    companion object {
        /**
         * The cache file name comes from the URL's UTF-8 bytes passed to PrefFileLocator.hashName.
         */
        fun fileNameForDataConfigUrl(url: String): String {
            return PrefFileLocator.hashName(url.encodeToByteArray())
        }
    }
}
