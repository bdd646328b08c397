/*
 * Uses the shared low speed mute seek bar under the K & X title, with default position 0, which
 * the summary shows as Off.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor

class SVKxLowSpeedMute(parent: SGUserPref) : BaseSVLowSpeedMute(parent) {

    override val name: String
        get() = "low_spd_mute"

    override val deviceStorageIdx = 0x3

    override fun getTitle(acc: SettingsAccessor) = "K & X low speed mute"

    override val defaultValue = 0
}
