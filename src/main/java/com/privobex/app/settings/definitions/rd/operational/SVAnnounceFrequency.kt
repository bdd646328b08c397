package com.privobex.app.settings.definitions.rd.operational

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

/**
 * On by default; legacyKeys names the old key for this switch.
 */
internal class SVAnnounceFrequency(parent: SGOperational) : BaseSVSwitch<SGOperational>(parent) {
    override fun getName() = "announce_frequency"

    override fun getTitle(acc: SettingsAccessor) = "Announce radar frequency"

    override fun getDefaultValue() = true

    override val legacyKeys get() = listOf("announceRadarFrequency")
}
