package weather.radar

import app.lifecycle.scope.CoroutineThreadScope
import app.settings.callbacks.JsonCodec
import app.support.AppUtils
import com.privobex.app.support.tiles.rainviewer.RvRootObject
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

open class RadarWeatherStore(coroutineScopeManager: CoroutineThreadScope) {
    /**
     * Null until the first successful decode. After that it changes only when a later set has a
     * larger generated value.
     */
    var latest: RvRootObject? = null
    val scope: CoroutineThreadScope = coroutineScopeManager

    init {
        val url = "https://api.rainviewer.com/public/weather-maps.json"
        coroutineScopeManager.launch {
            val request = i5.a_2.g(y1.a_2.b, url)
            // Only the third destructured component, the result, is inspected.
            val (_, _, result) = withContext(ea.t0_2.b) { z1.h_2.b(request, a2.b_2(Charsets.UTF_8)) }
            val body: String? = when (result) {
                is g2.a_2.b_2 -> result.a as String
                is g2.a_2.a_3 -> {
                    val error = result.a as z1.l_2
                    AppUtils.logWarning(this, "When querying $url an error of type ${error.b()} happened: ${error.message}")
                    null
                }
                else -> throw NoWhenBranchMatchedException()
            }
            // After a logged failure, nothing is stored and onWeatherUpdated is not called.
            if (body == null) return@launch
            try {
                val rootObject = JsonCodec.instance().decodeFromString(RvRootObject.serializer(), body)
                // Only newer map sets replace the current one.
                if (rootObject.generated > (latest?.generated ?: 0L)) {
                    latest = rootObject
                    // Called after latest is assigned, so overrides read the new data.
                    onWeatherUpdated()
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of being logged by the
                // catch-all below.
                throw e
            } catch (e: Throwable) {
                AppUtils.logError(this, "Exception suppressed", e)
            }
        }
    }

    /**
     * Hook for subclasses. The default does nothing.
     */
    open fun onWeatherUpdated() {}
}
