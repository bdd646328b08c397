/*
 * Declares an on-by-default switch for announcing radar frequency, tied to the legacy key
 * announceRadarFrequency.
 */
package com.privobex.app.settings.definitions.rd.operational

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVAnnounceFrequency(parent: SGOperational) : BaseSVSwitch<SGOperational>(parent) {
    override val name = "announce_frequency"

    override fun getTitle(acc: SettingsAccessor) = "Announce radar frequency"

    override val defaultValue = true

    /**
     * No migrate override here, so legacy handling comes from BaseSVSwitch.
     */
    override val legacyKeys get() = listOf("announceRadarFrequency")
}
