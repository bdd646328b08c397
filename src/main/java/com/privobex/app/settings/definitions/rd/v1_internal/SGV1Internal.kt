/*
 * Collects twelve settings for a V1 detector's internal configuration into one group, which is
 * visible only while the parent's connection type is V1G2. Its page comes from GroupPageFactory,
 * given the group itself. getAll lists the same field instances on every call, so all callers work
 * with one shared set of value objects.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.GroupPage.GroupPageFactory
import com.privobex.app.R
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.settings.definitions.rd.SGRd
import com.privobex.app.settings.definitions.rd.SVConnectionType

class SGV1Internal(parent: SGRd) : BaseSG<SGRd>(parent) {
    val xBandEnabled = SVXBandEnabled(this)
    val kuBandEnabled = SVKuBandEnabled(this)
    val kBandEnabled = SVKBandEnabled(this)
    val kaBandEnabled = SVKaBandEnabled(this)
    val laserEnabled = SVLaserEnabled(this)
    val muteTo = SVMuteTo(this)
    val bogeyLockLoudAfterMuting = SVBogeyLockLoudAfterMuting(this)
    val xKRearMute = SVXKRearMute(this)
    val operationMode = SVOperationMode(this)
    val kVerifierEnabled = SVKVerifierEnabled(this)
    val rearLaserEnabled = SVRearLaserEnabled(this)
    val customFrequenciesEnabled = SVCustomFrequenciesEnabled(this)

    /**
     * The blank line splits the five band and laser enables from the seven remaining settings. A
     * value added as a field must also be listed here to be returned.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSV<*, *, SGV1Internal>> {
        return listOf(
                xBandEnabled,
                kuBandEnabled,
                kBandEnabled,
                kaBandEnabled,
                laserEnabled,

                muteTo,
                bogeyLockLoudAfterMuting,
                xKRearMute,
                operationMode,
                kVerifierEnabled,
                rearLaserEnabled,
                customFrequenciesEnabled,
        )
    }

    /**
     * Reads the parent's connection type through acc, so visibility follows that setting's current
     * stored value.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.connectionType.getValue(acc) == SVConnectionType.Value.V1G2

    override val name: String = "v1_g2_internal"
    override fun getTitle(acc: SettingsAccessor): String = "V1 internal settings"
    override fun getWidget(acc: SettingsAccessor): GroupPref =
            GroupPref(this, R.drawable.ic_baseline_sd_storage_24) {
                GroupPageFactory.newInstance(this)
            }
}
