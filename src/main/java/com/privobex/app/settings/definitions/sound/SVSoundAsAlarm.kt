/*
 * Turns one off-by-default switch into the audio routing used for alert sounds: each getter reads
 * the current value and returns the alarm-oriented constant when on, and the media or music
 * constant when off.
 */
package com.privobex.app.settings.definitions.sound

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioManager
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVSoundAsAlarm(parent: SGSound) :
    BaseSVSwitch<SGSound>(parent) {

    fun getAudioUsage(acc: SettingsAccessor) =
        if (getValue(acc))
            AudioAttributes.USAGE_ALARM
        else
            AudioAttributes.USAGE_MEDIA

    /**
     * Returns sonification content when on and music content when off, matching the usage and
     * stream that the other two getters choose.
     */
    @SuppressLint("InlinedApi")
    fun getAudioContentType(acc: SettingsAccessor) =
        if (getValue(acc))
            AudioAttributes.CONTENT_TYPE_SONIFICATION
        else
            AudioAttributes.CONTENT_TYPE_MUSIC

    fun getAudioStream(acc: SettingsAccessor) =
        if (getValue(acc))
            AudioManager.STREAM_ALARM
        else
            AudioManager.STREAM_MUSIC

    override val legacyKeys: List<String> get() = listOf("sound_as_alarm")
    override val summary: String get() =
        "Should play the sound from the phone " +
                "speaker regardless of whether headphones / AAuto is connected"
    override val name: String get() = "as_alarm"

    override fun getTitle(acc: SettingsAccessor) = "Play alert sound as alarm"

    override val defaultValue: Boolean get() = false
}
