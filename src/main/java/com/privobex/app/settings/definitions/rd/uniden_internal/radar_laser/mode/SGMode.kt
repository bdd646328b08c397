/*
 * Groups the operation mode and auto city speed values and builds the preference that opens them.
 * getAllUnfiltered returns the two child values in a fixed order: mode first, then speed.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.mode

import android.os.Bundle

import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.SGRadarLaser

import app.settings.SettingsAccessor

import app.settings.screens.TitledSettingsGroup

import app.settings.groups2.GroupPref

class SGMode (parent: SGRadarLaser) : BaseSGUnidenInternalAny<SGRadarLaser>(parent) {
    val opMode = SVOpMode(this)
    val autoCitySpeed = SVAutoCityModeSpeed(this)


    override val name: String get() {
        return "mode"
    }

    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<*,*>> {
        return listOf(
                opMode,
                autoCitySpeed
        )
    }


    override fun getTitle(acc: SettingsAccessor): String {
        return "Mode"
    }

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        // The lambda builds a new TitledSettingsGroup and Bundle when invoked. The group is passed
        // to it by its key under "groupKey" and by its title under "title".
        return GroupPref(this) {
            val title = getTitle(acc)
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            fragment.arguments = bundle
            fragment
        }
    }


}
