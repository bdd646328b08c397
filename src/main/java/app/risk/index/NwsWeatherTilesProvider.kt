package app.risk.index

import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore
import app.support.AppUtils
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.awaitResponseResult
import com.github.kittinunf.fuel.core.deserializers.ByteArrayDeserializer
import com.github.kittinunf.result.Result
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

class NwsWeatherTilesProvider(
    coroutineScopeManager: CoroutineThreadScope,
    settingsEv: SettingsStore
) : TileProvider {
    companion object

    /**
     * getTile is synchronous, so runBlocking holds the calling thread until the request finishes.
     * The result is null on any error.
     */
    override fun getTile(x: Int, y: Int, z: Int): Tile? = runBlocking {
        // Two minutes ago, rounded down to a whole ten minutes
        val twoMinutesAgo = Calendar.getInstance().run {
            time = Date()
            add(Calendar.MINUTE, -2)
            time
        }
        val date = Calendar.getInstance().run {
            time = twoMinutesAgo
            // Example: 14:37:45 becomes 14:35:45 after the two minutes, then 14:30:45 after
            // dropping 5 minutes, then 14:30:00 after dropping 45 seconds.
            add(Calendar.MINUTE, -(get(Calendar.MINUTE) % 10))
            add(Calendar.SECOND, -get(Calendar.SECOND))
            time
        }
        val formatter: DateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        // The tile date is sent in UTC as fourteen digits, with no separators.
        formatter.timeZone = TimeZone.getTimeZone("UTC")

        // The row is counted from the opposite edge: at z=3, y=2 is sent as 8-2-1=5.
        val parameters: List<Pair<String, String>> =
            listOf(
                "product" to "rad_rala",
                "date" to formatter.format(date).toString(),
                "x" to "$x",
                "y" to "${(1 shl z) - y - 1}",
                "z" to "$z"
            )

        val request = Fuel.request(
            Method.GET,
            "https://aviationweather.gov/cgi-bin/tilecache/tc.php",
            parameters
        ).header(
            "Referer" to "https://aviationweather.gov/radar",
            "User-Agent" to
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:84.0) Gecko/20100101 Firefox/84.0",
            "Accept" to "image/webp,*/*",
            "Accept-Language" to "en-US,en;q=0.5"
        )
        // The network call runs on the IO dispatcher, not on the thread that runBlocking holds.
        val (_, response, result) = withContext(Dispatchers.IO) {
            request.awaitResponseResult(ByteArrayDeserializer())
        }
        when (result) {
            is Result.Success -> {
                // A 2xx status other than 200 can still arrive as Success. Those responses also
                // give no tile.
                if (response.statusCode != 200) {
                    AppUtils.logWarning("NwsWeatherTilesProvider", "Tiles query result is non-200")
                    return@runBlocking null
                }
                val data = result.value
                // The response bytes are passed on as they are, declared as 256 by 256.
                return@runBlocking Tile(
                    256,
                    256,
                    data
                )
            }
            is Result.Failure -> {
                // No retry happens here. Each failed request gives a null tile.
                AppUtils.logWarning("NwsWeatherTilesProvider", "Tiles query result is failure")
                return@runBlocking null
            }
        }
    }
}
