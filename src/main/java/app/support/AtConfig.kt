/*
 * Bundles three audio integers (stream, usage and content type), read from the sound-as-alarm
 * settings.
 */
package app.support

import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings

data class AtConfig(
   val stream: Int,
   val usage: Int,
   val contentType: Int
) {
   companion object {
      /**
       * Reads each value through the given store, in constructor order.
       */
      fun fromSettings(acc: SettingsStore) = AtConfig(
         AppSettings.sound.soundAsAlarm.getAudioStream(acc),
         AppSettings.sound.soundAsAlarm.getAudioUsage(acc),
         AppSettings.sound.soundAsAlarm.getAudioContentType(acc)
      )
   }
}
