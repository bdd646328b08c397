/*
 * Groups nine on/off switches that mark which alert kinds count as high threat. match maps a
 * LockoutAlert to one switch by band and POP flag, then returns that switch's value. getWidget
 * builds the group's preference entry. The entry's summary names the switches that are on, and its
 * fragment factory opens a TitledSettingsGroup for this group's key.
 */
package com.privobex.app.settings.definitions.rd.operational.high_threat

import android.os.Bundle

import app.alerts3.LockoutAlert

import app.settings.SettingsAccessor

import app.settings.groups2.GroupPref

import app.settings.screens.TitledSettingsGroup

import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.operational.SGOperational

class SGHighThreat(parent: SGOperational) : BaseSG<SGOperational>(parent) {
    override val name: String get() = "high_threat"
    override fun getTitle(acc: SettingsAccessor): String = "High threat signals"

    val xBand = SVXBand(this)
    val kBand = SVKBand(this)
    val kPop = SVKPop(this)
    val kaBand = SVKaBand(this)
    val kaPop = SVKaPop(this)
    val laser = SVLaser(this)
    val mrcd = SVMrcd(this)
    val mrct = SVMrct(this)
    val gatso = SVGatso(this)

    override fun getAll(acc: SettingsAccessor): List<BaseSVSwitch<SGHighThreat>> = listOf(
        xBand, kBand, kPop, kaBand, kaPop, laser, mrcd, mrct, gatso,
    )

    // Picks the switch for the alert's band; K and Ka use their POP switch for POP alerts.
    fun match(acc: SettingsAccessor, alert: LockoutAlert): Boolean {
        // With no else branch, a new LockoutAlert.Band value fails to compile until it is mapped
        // here.
        val value = when (alert.band) {
            LockoutAlert.Band.KA -> if (alert.isPop()) kaPop else kaBand
            LockoutAlert.Band.K -> if (alert.isPop()) kPop else kBand
            LockoutAlert.Band.X -> xBand
            LockoutAlert.Band.LASER -> laser
            LockoutAlert.Band.MRCD -> mrcd
            LockoutAlert.Band.MRCT -> mrct
            LockoutAlert.Band.GATSO -> gatso
        }
        // For example, a POP K alert with kPop on and kBand off returns true.
        return value.getValue(acc)
    }

    override fun getWidget(acc: SettingsAccessor): GroupPref = object : GroupPref(this@SGHighThreat, makeFragment = {
        val title = this@SGHighThreat.getTitle(acc)
        val screen = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", this@SGHighThreat.key)
        bundle.putString("title", title)
        screen.arguments = bundle
        screen
    }) {
        private fun getCurrentValue(acc: SettingsAccessor): String {
            val all = getAll(acc)
            // All nine switches count, visible or not, and getAll's order sets the order of the
            // names.
            val selected = all.filter { it.getValue(acc) }
            // Example: if only Ka-band and Laser are on, this yields "Ka-band, Laser", joined with
            // the default ", " separator.
            return when {
                selected.isEmpty() -> "All signals are low threat"
                selected.size == all.size -> "All signals are high threat"
                else -> selected.joinToString { it.getTitle(acc) }
            }
        }

        override fun getSummary(acc: SettingsAccessor): String {
            return """%s

High-threat signals have priority higher than any other alert, colored in red, never automatically locked out, and not muted before the first GPS fix.""".format(getCurrentValue(acc))
        }
    }
}
