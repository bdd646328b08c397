/*
 * Groups the laser jamming settings under the radar/laser parent: a jammer mode choice, the
 * auto-JTK on time, the rearm time, and role choices for laser heads TP1 to TP6. Each child gets
 * this group as its parent, and the mode, on time and head settings read its detector type to pick
 * their storage index. The widget opens a GroupSettingsFragment for this group.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.laser_jamming

import android.os.Bundle
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.SGRadarLaser
import a7.GroupSettingsFragment
import h7.SettingWidget
import unnamed.AutoJtkRearmTime
import app.settings.SettingsAccessor

class SGLaserJamming(parent: SGRadarLaser) : BaseSGUnidenInternalAny<SGRadarLaser>(parent) {
    override val name = "laser_jamming"
    override fun getTitle(acc: SettingsAccessor) = "Laser jamming"

    val mode = SVMode(this)
    val autoJtkTime = SVAutoJtkTime(this)
    val autoJtkRearmTime = AutoJtkRearmTime(this)
    /**
     * The heads use consecutive R9 indices 28 to 33 for head numbers 1 to 6.
     */
    val tp1 = SVHeadRole(this, 28, 1)
    val tp2 = SVHeadRole(this, 29, 2)
    val tp3 = SVHeadRole(this, 30, 3)
    val tp4 = SVHeadRole(this, 31, 4)
    val tp5 = SVHeadRole(this, 32, 5)
    val tp6 = SVHeadRole(this, 33, 6)

    /**
     * The children are returned in this order, and a field that is not listed here is left out of
     * the list.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<*, *>> = listOf(
        mode,
        autoJtkTime,
        autoJtkRearmTime,
        tp1, tp2, tp3, tp4, tp5, tp6,
    )

    override fun getWidget(acc: SettingsAccessor): SettingWidget {
        // The title is read inside the lambda, so it is computed each time a fragment is built,
        // not when the widget is made.
        return SettingWidget(this, null, {
            val fmTitle = getTitle(acc)
            GroupSettingsFragment().apply {
                arguments = Bundle().apply {
                    // The fragment gets this group's key under "groupKey" and its title under
                    // "title".
                    putString("groupKey", key)
                    putString("title", fmTitle)
                }
            }
        })
    }
}
