/*
 * Immutable request settings for WebClient: an optional init URL and referer, extra headers, the
 * method and a browser-like user agent.
 */
package app.alerts

data class WWWClientConfig(
  val initUrl: String? = null,
  val referer: String? = null,
  val headers: Map<String,String> = emptyMap(),
  val method: String = "GET",
  val userAgent: String = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.127 Safari/537.36"
)
