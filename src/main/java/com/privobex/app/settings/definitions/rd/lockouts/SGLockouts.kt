/*
 * Groups the lockout settings of SGRd and is shown only while SGRd's connection type is anything
 * other than NONE. Its widget opens a screen that LockoutsSettingsGroup's factory builds from this
 * group. getAll hands back the six child settings, and several of them read sibling values through
 * this group to decide their own visibility.
 */
package com.privobex.app.settings.definitions.rd.lockouts

import com.privobex.app.R
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.settings.definitions.rd.SGRd
import com.privobex.app.settings.definitions.rd.SVConnectionType
import app.settings.groups2.GroupPref
import app.settings.screens.LockoutsSettingsGroup

class SGLockouts(parent: SGRd) : BaseSG<SGRd>(parent) {
    override val name: String = "lockouts"

    override fun getTitle(acc: SettingsAccessor): String = "Lockouts"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.connectionType.getValue(acc) != SVConnectionType.Value.NONE
    }

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(this, R.drawable.ic_baseline_volume_off_24) {
            LockoutsSettingsGroup.LockoutsGroupFactory.newInstance(this)
        }
    }

    /**
     * Each child is created once per group instance with this group as its parent. That is how the
     * auto-lockout sliders reach enableAutoLockouts.
     */
    val enableAutoLockouts = SVEnableAutoLockouts(this)
    val deviceLockoutsIntegration = SVDeviceLockoutsIntegration(this)
    val autoLockoutHits = SVAutoLockoutHits(this)
    val autoLockoutDeletionMisses = SVAutoLockoutDeletionMisses(this)
    val manualLockoutDeletionMisses = SVManualLockoutDeletionMisses(this)
    val hitMissMinInterval = SVHitMissMinInterval(this)

    override fun getAll(acc: SettingsAccessor): List<BaseSV<*, *, SGLockouts>> {
        // The list order differs from the field order: hitMissMinInterval comes before
        // manualLockoutDeletionMisses.
        return listOf(
                enableAutoLockouts,
                deviceLockoutsIntegration,
                autoLockoutHits,
                autoLockoutDeletionMisses,
                hitMissMinInterval,
                manualLockoutDeletionMisses,
        )
    }
}
