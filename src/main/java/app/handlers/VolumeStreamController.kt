/*
 * Keeps the activity's hardware volume keys bound to the audio stream chosen by the sound-as-alarm
 * setting. The stream is reapplied on resume and whenever that one setting changes.
 */
package app.handlers

import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.sound.SVSoundAsAlarm
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.SettingsReceiverSlot
import app.lifecycle.BaseEventHandler
import app.settings.SettingsStore

/**
 * Sets and updates volume control stream.
 */
class VolumeStreamController(private val activity: MainActivity) : BaseEventHandler() {

    /**
     * Events arrive through the slot on alarmSound. The stream is read again from the current
     * store rather than taken from the event.
     */
    override fun onEvent(event: Event) {
        when (event) {
            is SettingsChangeEvent -> {
                val settings = SettingsStore.getInstance()
                val stream = alarmSound.getAudioStream(settings)
                activity.volumeControlStream = stream
            }
            else -> logUnprocessed(event)
        }
    }

    override fun getSlots(): List<SettingsReceiverSlot> {
        return listOf(
            SettingsReceiverSlot(alarmSound, QueueType.MEDIUM),
        )
    }

    override fun onResume() {
        val settings = SettingsStore.getInstance()
        val stream = alarmSound.getAudioStream(settings)
        activity.volumeControlStream = stream
    }

    companion object {
        /**
         * This setting object is shared by all instances, and the same object is used both for the
         * slot and for reading the stream.
         */
        val alarmSound: SVSoundAsAlarm = AppSettings.sound.soundAsAlarm
    }
}
