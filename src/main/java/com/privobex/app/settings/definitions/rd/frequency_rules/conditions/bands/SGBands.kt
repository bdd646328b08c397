/*
 * Groups the seven band switches of one frequency rule and tests an alert's band against them.
 * match maps each LockoutAlert band to its own switch and returns that switch's stored value, so
 * an alert passes only when its band is enabled. The widget opens this group's own screen and
 * summarizes which switches are on.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.bands

import android.os.Bundle
import app.alerts3.LockoutAlert
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SGBands(parent: SGOneFrequencyRule) : BaseSG<SGOneFrequencyRule>(parent) {

    val x = SVXBand(this)
    val k = SVKBand(this)
    val ka = SVKaBand(this)
    val laser = SVLaser(this)
    val mrcd = SVMrcd(this)
    val mrct = SVMrct(this)
    val gatso = SVGatso(this)

    override fun getAll(acc: SettingsAccessor) =
        listOf(x, k, ka, laser, mrcd, mrct, gatso)

    override val name = "bands"
    override fun getTitle(acc: SettingsAccessor) = "Signal band"

    override val supportsProfile = false

    /**
     * The when has no else and must cover every LockoutAlert.Band, so adding a band fails to
     * compile here until it is mapped to a switch.
     */
    fun match(acc: SettingsAccessor, alert: LockoutAlert): Boolean =
        when (alert.band) {
            LockoutAlert.Band.X -> x.getValue(acc)
            LockoutAlert.Band.K -> k.getValue(acc)
            LockoutAlert.Band.KA -> ka.getValue(acc)
            LockoutAlert.Band.LASER -> laser.getValue(acc)
            LockoutAlert.Band.MRCD -> mrcd.getValue(acc)
            LockoutAlert.Band.MRCT -> mrct.getValue(acc)
            LockoutAlert.Band.GATSO -> gatso.getValue(acc)
        }

    override fun getWidget(acc: SettingsAccessor) = object : GroupPref(
        groupDef = this,
        makeFragment = {
            // Opens this group's screen, passing its key and title as arguments
            val title = getTitle(acc)
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            fragment.arguments = bundle
            fragment
        }
    ) {
        override fun getSummary(acc: SettingsAccessor): String {

            val allBands = getAll(acc)
            val selectedBands = allBands.filter { it.getValue(acc) }

            if (selectedBands.count() == 0) {
                return "None enabled, this rule won't work"
            }

            if (selectedBands.count() == allBands.count()) {
                return "Any band"
            }

            // This is reached only when some but not all switches are on. joinToString uses its
            // default ", " separator, so with x, k and ka on the summary reads "X band radar, K
            // band radar, Ka band radar".
            return selectedBands.joinToString { it.getTitle(acc) }
        }
    }
}
