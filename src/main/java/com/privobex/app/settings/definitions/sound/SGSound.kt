/*
 * Groups the sound settings: the alarm-stream switch, the start-volume reset switch, the start
 * volume level and a nested text-to-speech group, listed in that order.
 */
package com.privobex.app.settings.definitions.sound

import android.os.Bundle
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.sound.tts_sound.SGTtsSound
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

class SGSound(
    parent: AppSettings
) : BaseSG<AppSettings>(parent) {
    val soundAsAlarm = SVSoundAsAlarm(this)
    val resetVolumeOnStart = SVResetVolumeOnStart(this)
    val startVolume = SVStartVolume(this)
    val tts = SGTtsSound(this)

    override val name get() = "sound"

    override fun getTitle(acc: SettingsAccessor) = "Sound"

    override fun getAll(acc: SettingsAccessor) = listOf(
        soundAsAlarm,
        resetVolumeOnStart,
        startVolume,
        tts
    )

    /**
     * The group preference opens a generic titled group screen, passing this group's key and a
     * fixed title through the fragment arguments so that screen can find and label the settings it
     * shows.
     */
    override fun getWidget(acc: SettingsAccessor) =
        GroupPref(this, R.drawable.ic_icon_settings_sound) {
            TitledSettingsGroup().apply {
                arguments = Bundle().apply {
                    putString("groupKey", this@SGSound.key)
                    putString("title", "Sound settings")
                }
            }
        }
}
