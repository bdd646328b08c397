/*
 * Declares the MRCD low speed mute setting on top of BaseSVLowSpeedMute, fixing its device storage
 * slot, key, title and default of 0.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor

class SVMrcdLowSpeedMute(parent: SGUserPref) : BaseSVLowSpeedMute(parent) {
    override val deviceStorageIdx: Int = 72

    override val name: String = "mrcd_low_spd_mute"

    override fun getTitle(acc: SettingsAccessor): String {
        return "MRCD Low speed mute"
    }

    override val defaultValue: Int = 0
}
