/*
 * Groups the voice control settings under the name "voice". Its widget is a GroupPref row with the
 * voice commands icon, which opens a VoiceSettingsPage through a factory lambda. getAll returns
 * its six child values in a fixed order: enable, share, spotter, three-finger tap, button and
 * delay.
 */
package com.privobex.app.settings.definitions.voice

import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.VoiceSettingsPage
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG

class SGVoice(
    parent: AppSettings
) : BaseSG<AppSettings>(parent) {

    override val name get() = "voice"

    override fun getTitle(acc: SettingsAccessor) = "Voice control"

    /**
     * The page is built inside the lambda, so a new VoiceSettingsPage is made on each call to
     * makeFragment.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(
        groupDef = this,
        iconResId = R.drawable.ic_icon_settings_voice_commands,
        makeFragment = { VoiceSettingsPage() }
    )

    override fun getAll(acc: SettingsAccessor) =
        listOf(enable, share, enableSpotter, enableThreeFinger, showButton, delay)

    val enable = SVEnableVoice(this)

    val share = SVShareVoice(this)

    val enableSpotter = SVEnableSpotter(this)

    val enableThreeFinger = SVEnableThreeFinger(this)

    val showButton = SVShowButton(this)

    val delay = SVVoiceDelay(this)
}
