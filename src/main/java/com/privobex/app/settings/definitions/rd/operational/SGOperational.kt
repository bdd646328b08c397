/*
 * Groups the operational settings behind one screen. The group is shown only while the parent's
 * connection type is not NONE. Its widget opens an operational settings screen built for this
 * group. getAll hands back five values and the high-threat subgroup in a fixed order, each created
 * with this group as its parent.
 */
package com.privobex.app.settings.definitions.rd.operational

import com.privobex.app.R
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.rd.SGRd
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.settings.definitions.rd.operational.high_threat.SGHighThreat
import app.settings.groups2.GroupPref
import app.settings.screens.OperationalSettingsScreen

class SGOperational(parent: SGRd) : BaseSG<SGRd>(parent) {
    override val name = "operational"

    override fun getTitle(acc: SettingsAccessor) = "Operational settings"

    /**
     * Visibility is read from the parent group's connectionType through the same accessor.
     */
    override fun getIsVisible(acc: SettingsAccessor) =
        parent.connectionType.getValue(acc) != SVConnectionType.Value.NONE

    override fun getWidget(acc: SettingsAccessor) = GroupPref(
        this,
        R.drawable.ic_baseline_settings_applications_24
    ) {
        OperationalSettingsScreen.OperationalScreenFactory.newInstance(this)
    }

    /**
     * Adding a child needs both a property below and an entry here, since getAll returns only what
     * is listed.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGOperational>> = listOf(
        displayMode,
        mutingMode,
        pushInternalOnStart,
        announceFrequency,
        latchInterval,
        highThreat,
    )

    val displayMode = SVDisplayMode(this)
    val mutingMode = SVMutingMode(this)
    val pushInternalOnStart = SVPushInternalOnStart(this)
    val announceFrequency = SVAnnounceFrequency(this)
    val latchInterval = SVLatchInterval(this)
    val highThreat = SGHighThreat(this)
}
