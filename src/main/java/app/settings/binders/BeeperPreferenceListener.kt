/*
 * Reacts to preference clicks in one of two ways chosen by kind, and also routes speech results
 * and applies settings entries. Kind 2 speaks a fixed sample announcement with the sound group's
 * rate, volume and stream to test text-to-speech; any other kind opens a TitledSettingsGroup
 * screen for a beeper sound group. Each method casts target and argument to the types its own path
 * expects, so an instance only works for the paths those objects fit.
 */
package app.settings.binders

import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.preference.Preference
import app.alerts.SequenceCounter
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import app.settings.groups2.BeeperSoundGroup
import app.settings.prefs.TtsTestSettingsItem
import app.settings.screens.TitledSettingsGroup

class BeeperPreferenceListener(
    private val kind: Int,
    private val target: Any,
    private val argument: Any,
) : Preference.OnPreferenceClickListener, ResolvableAction {
    fun onSpeechResult(failure: Exception?) {
        val callback = target as SpeechCallback
        val result = argument as SpeechResult

        // A non-null failure goes to onError and no result is delivered; otherwise the argument is
        // passed to onSuccess.
        if (failure != null) {
            callback.onError(failure)
        } else {
            callback.onSuccess(result)
        }
    }

    override fun resolve(): Any? {
        val host = target as EntryStoreHost

        host.store.applyEntries(argument as Iterable<*>)

        return null
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            2 -> {
                val activity = target as SettingsActivity
                val item = argument as TtsTestSettingsItem
                val settingsEv = activity.settingsEv

                // When the engine is not ready the click is ignored but still reported as handled.
                if (item.ttsReady) {
                    // Stopping first, together with QUEUE_FLUSH, cuts off any sample still
                    // speaking so a repeated click restarts it.
                    item.tts.stop()

                    val sound = item.groupDef

                    item.tts.setSpeechRate((sound.speechRate.value as Number).toDouble().toFloat())
                    item.tts.speak(
                        "Seventy six police reports ahead, in a quarter of a mile, confirmed 36 seconds ago, on Northeast forty second street, speed limit ninety five",
                        TextToSpeech.QUEUE_FLUSH,
                        Bundle().apply {
                            putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AppSettings.sound.soundAsAlarm.getAudioStream(settingsEv))
                            putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, (sound.volume.value as Number).toDouble().toFloat())
                        },
                        SequenceCounter.nextId().toString(),
                    )
                }
            }

            else -> {
                val activity = target as SettingsActivity
                val group = argument as BeeperSoundGroup
                val groupDef = group.group
                // A screenTitle of Radar gives the title Beeper sound (Radar).
                val title = "Beeper sound (${group.screenTitle})"

                val screen = TitledSettingsGroup()
                val bundle = Bundle()
                bundle.putString("groupKey", groupDef.key)
                bundle.putString("title", title)
                screen.arguments = bundle

                activity.setFragment(screen)
            }
        }

        return true
    }
}
