/*
 * Gathers five radar filter settings into a titled sub-screen of the radar/laser settings: three
 * on/off switches (K, Ka, TSF) and two three-way selectors for the K block 24.199 and 24.168
 * filters. Each child reads this group's detector type at construction to choose its storage
 * index. getWidget opens the group in a TitledSettingsGroup that carries its key and title.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering

import android.os.Bundle

import app.settings.SettingsAccessor

import app.settings.groups2.GroupPref

import app.settings.screens.TitledSettingsGroup

import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.SGRadarLaser

class SGFiltering(parent: SGRadarLaser) : BaseSGUnidenInternalAny<SGRadarLaser>(parent) {
    override val name: String get() = "filtering"
    override fun getTitle(acc: SettingsAccessor) = "Filtering"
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
     * Listed order differs from storage order: these sit at R4 indices 30, 33, 34, 32 and 31.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<out Any, out Any>> = listOf(
        kFilter, kBlock199Filter, kBlock168Filter,
        tsf,
        kaFilter
    )

    val kFilter = SVKBandFilter(this)
    val kBlock199Filter = SVKBlock199Filter(this)
    val kBlock168Filter = SVKBlock168Filter(this)
    val tsf = SVTsf(this)
    val kaFilter = SVKaBandFilter(this)
}
