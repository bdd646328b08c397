/*
 * Fetches text over HTTP with one shared cookie store, setting up a session lazily and retrying
 * failures. sendRequest runs initialize when needed, which clears cookies and makes one request to
 * the optional init URL. It then calls doRequest, which awaits a cancellable OkHttp call and
 * returns the body of a 200 response. Each failure waits, forces reinitialization and recurses
 * with one fewer attempt, and cancellation is always rethrown.
 */
package app.alerts

import android.os.SystemClock
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import app.support.AppUtils.logInfo
import app.network.CallCanceller
import app.network.CallContinuationCallback
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class WebClient {

  /**
   * False until initialize starts, and set back to false when initialize fails or by sendRequest's
   * reset flag; sendRequest reads it to decide whether to initialize.
   */
  var initialized = false
  /**
   * Accepts every cookie, so the jar built on it keeps session cookies across calls until
   * initialize clears them.
   */
  val cookieManager = CookieManager().apply { setCookiePolicy(CookiePolicy.ACCEPT_ALL) }
  val httpClient = OkHttpClient.Builder().apply {
    cookieJar(JavaNetCookieJar(cookieManager))
    callTimeout(15, TimeUnit.SECONDS)
  }.build()

  suspend fun doRequest(config: WWWClientConfig, url: String, p: Map<String,String>): String {
    logInfo(this, "Calling doRequest at $url (p=$p)")
    // Example: {q="a b", n="1"} gives "?q=a+b&n=1", and an empty map adds no "?".
    val params = p.entries.joinToString("&") { entry -> "%s=%s".format(URLEncoder.encode(entry.key, "UTF-8"), URLEncoder.encode(entry.value, "UTF-8")) }.run { if (isNotEmpty()) "?$this" else this }
    val userAgent = config.userAgent
    val referer = config.referer
    logInfo(this, "URL = $url$params / UA=$userAgent / R=$referer")
    val request = Request.Builder().apply {
      url("$url$params")
      addHeader("User-Agent", userAgent)
      if (referer != null)
        addHeader("Referer", referer)
      for ((k,v) in config.headers)
        addHeader(k, v)
      method(config.method, null)
    }.build()
    // Suspends until the callback resumes with the response or an error; cancelling the coroutine
    // passes this call to CallCanceller.
    val response = suspendCancellableCoroutine<Response> { k ->
      RealCall(httpClient, request, forWebSocket = false).apply {
        enqueue(CallContinuationCallback(k))
        k.invokeOnCancellation(CallCanceller(this))
      }
    }
    logInfo(this, "Response code is ${response.code}")
    // Any non-200 response is closed and throws, which sendRequest treats as a retryable failure.
    if (response.code != 200) response.close()
    check(response.code == 200) { "Unexpected HTTP response code ${response.code}" }
    // string() reads the whole body into memory and closes the response.
    return response.body!!.string()
  }

  @Suppress("TooGenericExceptionCaught")
  suspend fun initialize(config: WWWClientConfig) {
    logInfo(this, "Initializing")
    cookieManager.cookieStore.removeAll()
    // Set before the init request so that its nested sendRequest does not call initialize again.
    initialized = true
    try {
      val initUrl = config.initUrl
      initUrl?.let {
        logInfo(this, "Sending init request")
        sendRequest(config, initUrl, attempts = 1)
      }
    } catch (err: CancellationException) {
      throw err
    } catch (@Suppress("TooGenericExceptionCaught") err: Throwable) {
      // Cleared so that the next sendRequest tries initialization again.
      initialized = false
      throw err
    }
  }

  suspend fun sendRequest(
    config: WWWClientConfig,
    url: String,
    p: Map<String,String> = emptyMap(),
    referer: String? = null,
    attempts: Int = 5,
    retry: Int = 1,
    timeout: Long? = null,
    reset: Boolean = false
  ): String =
    run {
      logInfo(this, "Sending request to $url (p=$p, a=$attempts, r=$reset)")
      // The deadline is 20 s after the first call; retries receive it as timeout, so it stays
      // fixed across them.
      val timeoutTime = timeout ?: (SystemClock.elapsedRealtime() + 20000L)
      if (reset) initialized = false
      if (!initialized) initialize(config)
      check(initialized) { "Intialization failed" }
      try {
        doRequest(config, url, p)
      } catch (err: CancellationException) {
        throw err
      } catch (@Suppress("TooGenericExceptionCaught") t: Throwable) {
        // Retry with a doubled delay and a fresh initialization until attempts or the deadline run out
        if (attempts <= 1 || SystemClock.elapsedRealtime() > timeoutTime)
          throw t
        else {
          // With the defaults, the waits are 1, 2, 4 and 8 s before the fifth and last try, unless
          // the deadline passes first.
          delay(retry * 1000L)
          sendRequest(config, url, p, referer, attempts - 1, retry * 2, timeoutTime, reset = true)
        }
      }
    }

}
