/*
 * Fetches the RainViewer weather-maps JSON once, when the store is constructed, inside the
 * supplied coroutine scope. It decodes the JSON into RvRootObject and keeps the result in latest
 * only if it is newer. Subclasses react by overriding onWeatherUpdated, which runs in that
 * coroutine right after latest is replaced. A failed request is logged as a warning and leaves
 * latest untouched. A decode error is logged and suppressed.
 */
package weather.radar

import app.lifecycle.scope.CoroutineThreadScope
import app.settings.callbacks.JsonCodec
import app.support.AppUtils
import com.privobex.app.support.tiles.rainviewer.RvRootObject
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.awaitResponseResult
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.github.kittinunf.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

open class RadarWeatherStore(coroutineScopeManager: CoroutineThreadScope) {
    var latest: RvRootObject? = null
    val scope: CoroutineThreadScope = coroutineScopeManager

    init {
        val url = "https://api.rainviewer.com/public/weather-maps.json"
        coroutineScopeManager.launch {
            val request = Fuel.request(Method.GET, url)
            // The blocking HTTP call runs on Dispatchers.IO, and the body is read as a UTF-8
            // string.
            val (_, _, result) = withContext(Dispatchers.IO) { request.awaitResponseResult(StringDeserializer(Charsets.UTF_8)) }
            val body: String? = when (result) {
                is Result.Success -> result.value
                is Result.Failure -> {
                    val error = result.error
                    AppUtils.logWarning(this, "When querying $url an error of type ${error.exception.javaClass.simpleName} happened: ${error.message}")
                    null
                }
            }
            if (body == null) return@launch
            try {
                val rootObject = JsonCodec.instance().decodeFromString(RvRootObject.serializer(), body)
                // Only newer map sets replace the current one.
                if (rootObject.generated > (latest?.generated ?: 0L)) {
                    latest = rootObject
                    onWeatherUpdated()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                AppUtils.logErrorWithCause(this, "Exception suppressed", e)
            }
        }
    }

    /**
     * The default does nothing.
     */
    open fun onWeatherUpdated() {}
}
