/*
 * Gathers eight band on/off switches into a titled sub-screen of the radar/laser settings. Each
 * switch is an SVUniversalBandOnOff whose storage index is picked from this group's detector type
 * when it is built. getAllUnfiltered returns the switches, and getWidget opens them in a
 * TitledSettingsGroup.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.bands_on_off

import android.os.Bundle

import app.settings.SettingsAccessor

import app.settings.groups2.GroupPref

import app.settings.screens.TitledSettingsGroup

import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.SGRadarLaser

class SGBandsOnOff(parent: SGRadarLaser) : BaseSGUnidenInternalAny<SGRadarLaser>(parent) {
    override val name: String get() = "bands"
    override fun getTitle(acc: SettingsAccessor) = "Bands on/off"
    override fun getWidget(acc: SettingsAccessor): GroupPref = GroupPref(this) {
        val title = getTitle(acc)
        val fragment = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", title)
        fragment.arguments = bundle
        fragment
    }
    /**
     * List order is not storage order: kPop, kaPop, mrcd and gatso use R4 indices 26, 29, 27 and
     * 28.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor) = listOf(xBand, kBand, kaBand, laser, kPop, kaPop, mrcd, gatso)

    /**
     * The arguments are title, default, R4 index and R8 index. Each R8 index is the R4 index plus
     * 2, so X band uses 13 and 15.
     */
    val xBand = SVUniversalBandOnOff(this, "X band", false, 13, 15)
    val kBand = SVUniversalBandOnOff(this, "K band", true, 14, 16)
    val kaBand = SVUniversalBandOnOff(this, "Ka band", true, 15, 17)
    val laser = SVUniversalBandOnOff(this, "Laser", true, 16, 18)
    val kPop = SVUniversalBandOnOff(this, "K POP", false, 26, 28)
    val kaPop = SVUniversalBandOnOff(this, "Ka POP", false, 29, 31)
    val mrcd = SVUniversalBandOnOff(this, "MRCD/T", false, 27, 29)
    val gatso = SVUniversalBandOnOff(this, "Gatso", false, 28, 30)
}
