/*
 * Lets the user pick where sound alerts play and turns that choice into Android audio routing
 * inputs: a preferred output device, an AudioAttributes usage and content type, and a legacy
 * stream type. The choice is stored as an enum name string. migrate converts the old boolean alarm
 * flag into this setting. Each getter reads the current value through the accessor on every call,
 * so callers always see the latest choice.
 */
package com.privobex.app.settings.definitions.sound

import android.media.AudioDeviceInfo
import android.content.Context
import android.media.AudioManager
import app.accessibility.AppAccess
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVSoundSink(parent: SGSound) : BaseSVEnumString<SVSoundSink.Value, SGSound>(parent) {
    enum class Value {
        DEFAULT,
        SPEAKER,
        ALARM
    }

    override val name: String = "sound_sink"

    override val legacyKeys: List<String> = listOf("sound_as_alarm")

    override fun migrate(ev: SettingsStore) {
        // A missing or non-Boolean legacy value counts as false, so it migrates to DEFAULT rather
        // than failing.
        val soundAsAlarm = ev[legacyKeys.first()] as? Boolean ?: false
        ev.put(
            if (soundAsAlarm) {
                Value.ALARM.name
            } else {
                Value.DEFAULT.name
            },
            key
        )
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Audio output"
    }

    override fun getListItemTitle(value: Value): String = when (value) {
        Value.DEFAULT -> "Default"
        Value.SPEAKER -> "Phone speaker"
        Value.ALARM -> "Alarm"
    }

    override val defaultValue: Value get() = Value.DEFAULT

    override fun getEnumValues() = Value.entries.toTypedArray()
    /**
     * valueOf throws IllegalArgumentException for a name that matches no entry.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * Looks up the system service on every access instead of caching it.
     */
    private val audioManager get() = AppAccess.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Returns null when no specific device should be forced, and also for SPEAKER if the phone
     * reports no built-in speaker output.
     */
    fun getPreferredDevice(acc: SettingsAccessor): AudioDeviceInfo? {
        val value = getValue(acc)

        return when (value) {
            Value.DEFAULT -> null
            Value.SPEAKER -> audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }

            // ALARM routing comes from the alarm usage and stream, not from a chosen device.
            Value.ALARM -> null
        }
    }

    fun getAudioUsage(acc: SettingsAccessor): Int {
        val value = getValue(acc)

        return when (value) {
            // DEFAULT and SPEAKER share the navigation guidance usage and differ only in the
            // preferred device.
            Value.DEFAULT, Value.SPEAKER -> android.media.AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE
            Value.ALARM -> android.media.AudioAttributes.USAGE_ALARM
        }
    }

    fun getContentType(acc: SettingsAccessor): Int {
        val value = getValue(acc)

        return when (value) {
            // All three choices currently give the same content type.
            Value.DEFAULT, Value.SPEAKER, Value.ALARM -> android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION
        }
    }

    fun getAudioStream(acc: SettingsAccessor): Int {
        val value = getValue(acc)

        return when (value) {
            // Parallel to getAudioUsage: ALARM maps to the alarm stream and every other choice
            // maps to the music stream.
            Value.DEFAULT, Value.SPEAKER -> AudioManager.STREAM_MUSIC
            Value.ALARM -> AudioManager.STREAM_ALARM
        }
    }
}
