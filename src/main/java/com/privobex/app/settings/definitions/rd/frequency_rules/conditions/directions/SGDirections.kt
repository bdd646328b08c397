/*
 * Holds the direction condition of one frequency rule as four on/off switches, one for each alert
 * direction, and each switch is read through a SettingsAccessor. match picks the switch that fits
 * the alert's direction and returns that switch's value. The widget opens a titled settings screen
 * keyed by this group and shows a summary of which switches are on.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.directions

import android.os.Bundle
import app.alerts3.LockoutAlert
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SGDirections(parent: SGOneFrequencyRule)
    : BaseSG<SGOneFrequencyRule>(parent) {

    override val name : String = "dirs"
    override val supportsProfile : Boolean = false

    override fun getTitle(acc: SettingsAccessor) = "Signal incoming directions"
    /**
     * This order sets the order of titles in the summary. For example, with front and side on, the
     * summary reads "Front, Side".
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSVSwitch<SGDirections>> = listOf(front, rear, side, unknown)
    override fun getWidget(acc: SettingsAccessor) = object : GroupPref(this, makeFragment = {
        val title = getTitle(acc)
        val screen = TitledSettingsGroup()
        val args = Bundle()
        args.putString("groupKey", key)
        args.putString("title", title)
        screen.setArguments(args)
        screen
    }) {
        override fun getSummary(acc: SettingsAccessor) : String {
            val all = getAll(acc)
            val enabled = all.filter { it.getValue(acc) }
            return when {
                // With every switch off, match returns false for every direction, so the rule
                // matches no alert.
                enabled.isEmpty() -> "None enabled, this rule won't work"
                enabled.size == all.size -> "Any direction"
                else -> enabled.joinToString { it.getTitle(acc) }
            }
        }
    }

    /**
     * The when covers each Direction constant, so every alert maps to exactly one switch.
     */
    fun match(acc: SettingsAccessor, alert: LockoutAlert) = when(alert.direction) {
        LockoutAlert.Direction.FRONT -> front
        LockoutAlert.Direction.SIDE -> side
        LockoutAlert.Direction.REAR -> rear
        LockoutAlert.Direction.UNKNOWN -> unknown
    }.getValue(acc)

    val front = SVFront(this)
    val rear = SVRear(this)
    val side = SVSide(this)
    val unknown = SVUnknown(this)
}
