/*
 * When the service starts and the reset setting is on, sets the alert audio stream to a configured
 * start volume. The stored fraction is scaled onto the stream's own range, and destroy does
 * nothing.
 */
package alerts.audio

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.widget.Toast
import app.alerts.handlers.ServiceLifecycle
import app.settings.SettingsStore
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import kotlin.math.roundToInt

class VolumeResetter(context: WorkerService) : ServiceLifecycle {
    private val context: Context = context

    override fun start() {
        if (AppSettings.sound.resetVolumeOnStart.value) {
            val audioStream = AppSettings.sound.soundAsAlarm.getAudioStream(SettingsStore.getInstance())
            val volume = AppSettings.sound.startVolume.value.toDouble()
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Below API 28 the stream minimum is taken as 0.
            val minVolume = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.getStreamMinVolume(audioStream)
            } else {
                0
            }
            val maxVolume = manager.getStreamMaxVolume(audioStream)
            // Example: 0.5 with min 1 and max 15 gives 0.5*14+1 = 8, and coerceIn clamps settings
            // outside 0 to 1.
            val targetVolume = (volume * (maxVolume - minVolume) + minVolume).roundToInt()
                .coerceIn(minVolume, maxVolume)
            // Setting the volume can be refused in Do Not Disturb, and in that case the exception
            // is caught and a toast is shown.
            try {
                manager.setStreamVolume(audioStream, targetVolume, 0)
            } catch (e: SecurityException) {
                Toast.makeText(context, "Unable to set audio volume in \"Do Not Disturb\" mode", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun destroy() {}
}
